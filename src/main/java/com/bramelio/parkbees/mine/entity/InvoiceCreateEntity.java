/*
 * Plain holder for invoice request details: member, contact, addresses, an end time and a parking
 * price that starts at 0.
 */
package com.bramelio.parkbees.mine.entity;

public class InvoiceCreateEntity {
    public String mebId;
    public String phone;
    public String address;
    public String name;
    public String beforeAddress , afterAddress;

    public String endTime;
    public double parkPrice = 0;

}
