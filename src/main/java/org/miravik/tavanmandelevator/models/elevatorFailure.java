/*
 * Plain Serializable holder for a contract detail id, an elevator number and a direction, all
 * public and set together through its only constructor.
 */
package org.miravik.tavanmandelevator.models;

import java.io.Serializable;

public class elevatorFailure implements Serializable {


    public int ContractDetailid;
    public String ElevatorNumber;
    public int Direction;


    public elevatorFailure(int ContractDetailid, String ElevatorNumber, int Direction) {

        this.ContractDetailid = ContractDetailid;
        this.ElevatorNumber = ElevatorNumber;
        this.Direction = Direction;

    }
}
