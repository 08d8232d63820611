/*
 * Fixed set of progress states that a tracked item can take.
 */
package com.telvirex.es.fivebyfive.Enums;

public enum Status
{
	NotComplete,
	Complete,
	Skipped,
	Stalled,
}
