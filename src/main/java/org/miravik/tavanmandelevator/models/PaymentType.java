/*
 * Maps each payment kind to a display label and an integer code from 0 to 11; valueOfInt turns a
 * code back into its constant through a lookup map.
 */
package org.miravik.tavanmandelevator.models;

import java.util.HashMap;
import java.util.Map;

public enum PaymentType {
    DUE("قسط", 0),
    CHEQUE("چک", 1),
    CASH("نقد", 2),
    FISH("فیش", 3),
    CARDTRANSFER("کارت به کارت", 4),
    INTERNET("پرداخت اینترنتی", 5),
    DUECHEQUE("قسط بوده چک پرداخت شده", 6),
    DUECASH("قسط بوده نقد پرداخت شده", 7),
    DUEFISH("قسط بوده فیش پرداخت شده", 8),
    DUECARDTRANSFER("قسط بوده کارت به کارت پرداخت شده", 9),
    DUEINTERNET("قسط اینترنتی", 10),
    DOSENTPAY("پرداخت نکرده", 11);
    /**
     * The map is filled once in the static block after all constants exist, and valueOfInt returns
     * null for any code not registered, such as 12 or -1.
     */
    private static Map<Integer, PaymentType> map = new HashMap<Integer, PaymentType>();

    static {
        for (PaymentType paymentType : PaymentType.values()) {
            map.put(paymentType.intValue, paymentType);
        }
    }

    private String stringValue;
    private int intValue;

    PaymentType(String Description, int Value) {
        stringValue = Description;
        intValue = Value;
    }

    public static PaymentType valueOfInt(int intValue) {
        return map.get(intValue);
    }

    /**
     * Returns the display label, not the constant name, so name() is needed where the identifier
     * itself is wanted.
     */
    @Override
    public String toString() {
        return stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * The lookup map was filled at class load, so after the code is changed here valueOfInt still
     * finds this constant only by its old code.
     */
    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }
}
