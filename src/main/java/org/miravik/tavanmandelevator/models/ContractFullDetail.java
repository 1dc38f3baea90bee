/*
 * Declares an empty class with no members at all.
 */
package org.miravik.tavanmandelevator.models;

public class ContractFullDetail {
}
