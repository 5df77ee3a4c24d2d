// Stand-in for io.conekta.conektasdk.Card (Conekta SDK, a billing service): the card data a token
// request carries.
package io.conekta.conektasdk;

public class Card {

    final String name;
    final String number;
    final String cvc;
    final String expMonth;
    final String expYear;

    public Card(String name, String number, String cvc, String expMonth, String expYear) {
        this.name = name;
        this.number = number;
        this.cvc = cvc;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }
}
