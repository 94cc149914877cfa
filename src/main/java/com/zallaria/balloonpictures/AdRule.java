package com.zallaria.balloonpictures;

/**
 * Parses one comma-separated rule of at least eight fields, for example "5, 60, 3, 2, 0, 10, Foo,
 * bar": maxDailyShows 5, countdownMillis 60, maxDailyClicks 3, loadOffset 2, everyNth 1 (raised
 * from 0), cap 10, network "foo", adUnit "bar". Fields after the eighth are ignored.
 */
public class AdRule {
    long maxDailyShows;
    long countdownMillis;
    long maxDailyClicks;
    long loadOffset;
    long everyNth;
    long cap;
    String network;
    String adUnit;

    public AdRule(String ruleStr) {
        String[] parts = ruleStr.split(",");
        // Fewer than eight fields, or a failed check below, leaves every number 0 and both strings
        // empty. In that case everyNth stays 0 and is not raised to 1.
        if (parts.length > 7) {
            if (isNumeric(parts[0].replace(" ", "")) && isNumeric(parts[1].replace(" ", "")) && isNumeric(parts[2].replace(" ", "")) && isNumeric(parts[3].replace(" ", "")) && isNumeric(parts[4].replace(" ", "")) && isNumeric(parts[5].replace(" ", ""))) {
                this.maxDailyShows = Long.parseLong(parts[0].replace(" ", ""));
                this.countdownMillis = Long.parseLong(parts[1].replace(" ", ""));
                this.maxDailyClicks = Long.parseLong(parts[2].replace(" ", ""));
                this.loadOffset = Long.parseLong(parts[3].replace(" ", ""));
                this.everyNth = Long.parseLong(parts[4].replace(" ", ""));
                if (this.everyNth < 1) {
                    this.everyNth = 1;
                }
                this.cap = Long.parseLong(parts[5].replace(" ", ""));
                this.network = parts[6].replace(" ", "").toLowerCase();
                this.adUnit = parts[7].replace(" ", "");
                return;
            }
            this.maxDailyShows = 0;
            this.countdownMillis = 0;
            this.maxDailyClicks = 0;
            this.loadOffset = 0;
            this.everyNth = 0;
            this.cap = 0;
            this.network = "";
            this.adUnit = "";
            return;
        }
        this.maxDailyShows = 0;
        this.countdownMillis = 0;
        this.maxDailyClicks = 0;
        this.loadOffset = 0;
        this.everyNth = 0;
        this.cap = 0;
        this.network = "";
        this.adUnit = "";
    }

    /**
     * True only for text Long.parseLong accepts. Empty text, decimals and values beyond the long
     * range are all false.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
