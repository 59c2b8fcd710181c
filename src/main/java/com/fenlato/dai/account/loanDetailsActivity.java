/*
 * Declares an empty public class with no fields, methods or supertype.
 */
package com.fenlato.dai.account;

public class loanDetailsActivity {

}
