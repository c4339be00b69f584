package test;

import java.util.Date;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Example domain class with a mandatory text, a bounded number, a date and a button.
 */
public class Spezial {

    private String bezeichnung;

    private Integer anzahl;

    private Date datum;

    /**
     * The constraints sit on the getter. They require a text of 1 to 20 characters and never null.
     */
    @NotNull
    @Size(min = 1, max = 20)
    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    @Min(0)
    @Max(99)
    public Integer getAnzahl() {
        return anzahl;
    }

    public void setAnzahl(Integer anzahl) {
        this.anzahl = anzahl;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    /** Sets the date to today. */
    public void heute() {
        datum = new Date();
    }
}
