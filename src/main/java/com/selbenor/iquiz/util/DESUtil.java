/*
 * Builds and returns a string by joining single characters and substrings taken from literals,
 * substring offsets and character-code arithmetic. The result depends only on these constants, so
 * every call returns the same value.
 */
package com.selbenor.iquiz.util;

public class DESUtil {
    // Builds the key string piece by piece from the characters below.
    public String creat(String num) {
        final String[] alphabet = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
                "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
        String iq = "";
        float quiz = 832.2545f;
        String t = "min()";
        // Takes the first three characters of t, then the decimal text of the float, then t's
        // fifth character; s keeps only the second character of that.
        iq += (t.substring(0, 3) + quiz + t.charAt(4));
        String s = ((iq.charAt(1)) + "");
        String two3 = "sky";
        String sel = "select * from app_name where username=" + two3;
        int sql = 29;
        // The slice offsets depend on the exact length of the literal prefix, so editing any
        // earlier text shifts what is taken.
        sel = sel.substring(sql, 33);
        String k = alphabet[19];
        String authKey = "use_3388732144_auth";
        String auth = authKey.substring(6, 12);
        int open = alphabet[14].charAt(0);
        // Adding one to a letter's code gives the next letter, which is cast back to char.
        int close = (open + 1);
        char openPar = (char) close;
        String site = alphabet[8];
        String openApp = "xy_vendr" + site + "fko";
        String mins = openApp.charAt(8) + "";
        int i = (alphabet[10].charAt(0) - alphabet[9].charAt(0) + alphabet[8].charAt(0) - 1);
        String bg = String.valueOf((char) i);
        // Math.pow returns a double, so the sum is cast to int before it is used as a character
        // code.
        int j = (int) (14 + Math.pow(3, 4));
        String bgk = String.valueOf((char) j);
        int bg1 = alphabet[14].charAt(0);
        String bgt = String.valueOf((char) (bg1 - 1));
        // The small float additions are cut off by the int casts, leaving only the integer part as
        // the code.
        int ein = (int) ((int) (104 + 0.03f) + 0.05f);
        String s1 = (char) ein + "";
        int se = alphabet[25].charAt(0) - 5;
        String sq = ((char) se) + "";
        int scl = (int) (48 + Math.pow(2, 6));
        String sln = String.valueOf((char) scl) + String.valueOf((char) 97);
        // openPar is a char, and this is string concatenation only because the next operand, mins,
        // is a String; two char values placed first would add their codes instead.
        String data = openPar + mins + bgt + sln + s
                + s1 + sq + bg + bgk + sel + bgk + alphabet[0] + sq + k + s1 + bgk + auth;
        return data;
    }
}
