package com.minotor.uhcms.model;

/**
 * A pay period of the pay slip screens. Only named as a type: MyLeaveTypeFragment keeps an
 * unused list of them.
 */
public class PayPeriod {
}
