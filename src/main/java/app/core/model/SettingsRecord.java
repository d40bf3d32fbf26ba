/*
 * Holds five preference strings, language, currency, timezone, theme and format, each with a
 * getter and setter that store values unchanged. No field carries @Expose, and the empty
 * constructor leaves all five null.
 */
package app.core.model;

public class SettingsRecord extends BaseModel {
    // 5 string fields
    public String language;
    public String currency;
    public String timezone;
    public String theme;
    public String format;

    public SettingsRecord() { }

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public void setDummy(String dummy) { }

    /**
     * Timezone is plain text with no check that it names a real zone; any string is kept.
     */
    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }

    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }

    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
}
