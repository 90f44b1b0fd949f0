/*
 * Declares no members; inherited code alone fulfils the ParkingPayContract.OrderListener contract.
 */
package com.bramelio.parkbees.home.model;

import com.bramelio.parkbees.home.contract.ParkingPayContract;
import com.bramelio.parkbees.publics.base.BaseApi;

public class OrderPage extends BaseApi implements ParkingPayContract.OrderListener {
}
