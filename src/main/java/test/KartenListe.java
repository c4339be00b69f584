package test;

import java.util.ArrayList;
import java.util.List;

/**
 * Example domain class: a named list of cards, shown in a table, and a button that adds a card.
 */
public class KartenListe {

    private static final String[] FARBEN = { "Kreuz", "Pik", "Herz", "Karo" };

    private static final String[] WERTE = { "7", "8", "9", "10", "Bube", "Dame", "König", "Ass" };

    private String name;

    private final List<Karte> karten = new ArrayList<Karte>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Karte> getKarten() {
        return karten;
    }

    /** Adds the next card of a 32-card deck. */
    public void karteHinzufuegen() {
        int n = karten.size();
        // Values run fastest and colours change every 8 cards. For example, card n = 9 gets
        // WERTE[9 % 8] = "8" and FARBEN[9 / 8 % 4] = "Pik". From card 32 on, the deck repeats from
        // "Kreuz 7".
        karten.add(new Karte(FARBEN[n / WERTE.length % FARBEN.length], WERTE[n % WERTE.length]));
    }
}
