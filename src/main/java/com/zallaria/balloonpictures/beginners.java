package com.zallaria.balloonpictures;

/**
 * Parses one comma-separated rule of at least eight fields, for example "5, 60, 3, 2, 0, 10, Foo,
 * bar": limitA 5, limitB 60, limitC 3, labelName 2, repeatLimit 1 (raised from 0), limitD 10, tag
 * "foo", target "bar". Fields after the eighth are ignored.
 */
public class beginners {
    long limitA;
    long limitB;
    long limitC;
    long labelName;
    long repeatLimit;
    long limitD;
    String tag;
    String target;

    public beginners(String ruleStr) {
        String[] parts = ruleStr.split(",");
        // Fewer than eight fields, or a failed check below, leaves every number 0 and both strings
        // empty. In that case repeatLimit stays 0 and is not raised to 1.
        if (parts.length > 7) {
            if (isNumeric(parts[0].replace(" ", "")) && isNumeric(parts[1].replace(" ", "")) && isNumeric(parts[2].replace(" ", "")) && isNumeric(parts[3].replace(" ", "")) && isNumeric(parts[4].replace(" ", "")) && isNumeric(parts[5].replace(" ", ""))) {
                this.limitA = Long.parseLong(parts[0].replace(" ", ""));
                this.limitB = Long.parseLong(parts[1].replace(" ", ""));
                this.limitC = Long.parseLong(parts[2].replace(" ", ""));
                this.labelName = Long.parseLong(parts[3].replace(" ", ""));
                this.repeatLimit = Long.parseLong(parts[4].replace(" ", ""));
                if (this.repeatLimit < 1) {
                    this.repeatLimit = 1;
                }
                this.limitD = Long.parseLong(parts[5].replace(" ", ""));
                this.tag = parts[6].replace(" ", "").toLowerCase();
                this.target = parts[7].replace(" ", "");
                return;
            }
            this.limitA = 0;
            this.limitB = 0;
            this.limitC = 0;
            this.labelName = 0;
            this.repeatLimit = 0;
            this.limitD = 0;
            this.tag = "";
            this.target = "";
            return;
        }
        this.limitA = 0;
        this.limitB = 0;
        this.limitC = 0;
        this.labelName = 0;
        this.repeatLimit = 0;
        this.limitD = 0;
        this.tag = "";
        this.target = "";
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
