/*
 * Plain mutable card that holds colour and value as strings; the no-argument constructor leaves
 * both null.
 */
package test;

/**
 * A playing card of the example: colour and value.
 */
public class Karte {

    private String farbe;

    private String wert;

    public Karte() {
    }

    public Karte(String farbe, String wert) {
        this.farbe = farbe;
        this.wert = wert;
    }

    public String getFarbe() {
        return farbe;
    }

    public void setFarbe(String farbe) {
        this.farbe = farbe;
    }

    public String getWert() {
        return wert;
    }

    public void setWert(String wert) {
        this.wert = wert;
    }

    @Override
    public String toString() {
        // Colour, a space, then value, e.g. "Kreuz 7"; a null part prints as "null".
        return farbe + " " + wert;
    }
}
