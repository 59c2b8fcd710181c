/*
 * Declares an empty class with no fields, constructors of its own or methods.
 */
package com.fenlato.dai.main;

public class LoanDetailText {
}
