/*
 * Plain holder for a billing period's start and end day and month, filled by
 * BillingCycleCalculator, with months in Calendar's zero-based numbering.
 */
package com.bratavio.platform.netusage;

public final class BillingCycle
{
	  public int startDay;
	  public int startMonth;
	  public int endDay;
	  public int endMonth;
	  
	  final BillingCycleCalculator calculator;

	  public BillingCycle(BillingCycleCalculator bic)
	  {
	    this.calculator = bic;
	  }
}
