/*
 * Empty marker interface shared by BillingClient, BillingService and NotificationReceiver; it
 * declares no methods.
 */
package com.bratavio.platform.store;

public interface BillingApi {

}
