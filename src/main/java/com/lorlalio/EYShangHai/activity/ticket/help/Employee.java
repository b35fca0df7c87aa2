/*
 * Leaf model holding one string; the question list stores each answer here.
 */
package com.lorlalio.EYShangHai.activity.ticket.help;

public class Employee {
    public String name;
}
