/*
 * Holds one fee rule: the pay flag string, paytype and price. The defaults are a pay flag of "0",
 * which doPay treats as free, and a price of 0.
 */
package com.obnorel;

public final class FeeRuler {
  final FeeManager owner;

  public String label;

  public String remark;

  public String pay;

  public int paytype;

  public int price;

  public FeeRuler(FeeManager feemanager) {
    owner = feemanager;
    label = "";
    remark = "";
    pay = "0";
    paytype = 1;
    price = 0;
  }
}
