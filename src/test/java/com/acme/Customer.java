package com.acme;

/** Fact class packed into the test archives (FieldFinder reads its fields). */
public class Customer {
    private int age;
    private String type;
    private boolean member;
    private int discount;
}
