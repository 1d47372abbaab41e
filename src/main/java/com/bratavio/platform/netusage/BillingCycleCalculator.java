/*
 * Derives the current billing period from a start day of month. The period begins on that day in
 * this month or last month, and lasts as many days as its starting month has.
 */
package com.bratavio.platform.netusage;

import java.util.Calendar;

public final class BillingCycleCalculator 
{
	public final BillingCycle getBillingCycle(int date)
	{
		BillingCycle cycle = new BillingCycle(this);
		
		int year;
		int curMonth;
		int endMonth;
		int startCycle;
		int endCycle;
		
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.DAY_OF_MONTH);
		
		// year holds today's day of month: if the start day has already come, the period starts
		// this month, otherwise last month. For example, on 20 March with day 15, March has 31
		// days, so 15 March plus 30 days ends on 14 April.
		if(date <= year)
		{
			curMonth = cal.get(Calendar.MONTH);
			endCycle = cal.getActualMaximum(Calendar.DATE);
			
			cal.set(Calendar.DATE, date);
			
			cal.add(Calendar.DATE, endCycle - 1);
			
			endMonth = cal.get(Calendar.MONTH);
			startCycle = cal.get(Calendar.DATE);
		}
		else
		{
			cal.add(Calendar.MONTH, -1);
			curMonth = cal.get(Calendar.MONTH);
			endCycle = cal.getActualMaximum(Calendar.DATE);
			
			cal.set(Calendar.DATE, date);
			
			cal.add(Calendar.DATE, endCycle - 1);
			
			endMonth = cal.get(Calendar.MONTH);
			startCycle = cal.get(Calendar.DATE);
		}
		
		cycle.startDay = date;
		cycle.startMonth = curMonth;
		cycle.endDay = startCycle;
		cycle.endMonth = endMonth;
		
		return cycle;
	}
}
