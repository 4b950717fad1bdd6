package app.cell;

import app.actions.AudioVolumeAction;
import app.actions.CableAction;
import app.actions.ConditionAction;
import app.actions.EmailAction;
import app.actions.FloorAction;
import app.actions.HttpGetAction;
import app.actions.HttpPostAction;
import app.actions.LocationAction;
import app.actions.NotificationAction;
import app.actions.SendSmsAction;
import app.actions.SliceTextAction;
import app.actions.TimerAction;
import app.actions.TransportAction;

import java.util.Random;

public class RuleConfig {
    private static String googleUrl = "https\\u003A//google.com";
    private static String weatherUrl = "https\\u003A//api.openweathermap.org/data/2.5/forecast?lat=[AP46_LAT]&lon=[AP46_LON]&appid=YOUR_API_KEY";
    private static String btcPriceUrl = "https\\u003A//api.kraken.com/0/public/Ticker?pair=XBTUSD";

    /**
     * Example: the cell "9:0:5:0:0:Good Morning!" parses as type ordinal 9, x 0, y 5 and value 0,
     * followed by the type fields "0" and "Good Morning!". Entries line up by index with ruleNames
     * and ruleTypes, so the three arrays must keep the same order and length, seven each.
     */
    private static String ruleDefinitions[] = {

            // If tomorrow rains, remind me to bring an umbrella
            "0:0:0:0:1:[AP46_TIME]|" +
                    "1:0:1:1|" +
                    "5:0:2:0:"+weatherUrl+"|" +
                    "4:0:3:1|" +
                    "3:0:4:0:3:8:{\"dt\":|" +
                    "4:0:5:1|" +
                    "2:1:5:2:CONTAIN:rain|" +
                    "4:2:5:1|" +
                    "7:2:6:0:Bring the umbrella:Forecast indicates tomorrow will rain",

            // Mute Phone Between 12am and 8am
            "0:0:3:0:1:0:0|" +
                    "1:0:4:1|" +
                    "10:0:5:0:0|" +
                    "4:0:6:1|" +
                    "0:1:3:0:1:8:0|" +
                    "1:1:4:1|" +
                    "10:1:5:0:50|" +
                    "4:1:6:1",

            // Send Text Message to Someone at a Specific Time
            "0:0:3:0:1:9:0|" +
                    "1:0:4:1|" +
                    "9:0:5:0:0:Good Morning!|" +
                    "4:0:6:1",

            // Email me Bitcoin price every day
            "0:0:0:0:1:18:0|" +
                    "1:0:1:1|" +
                    "5:0:2:0:"+btcPriceUrl+"|" +
                    "4:0:3:2|" +
                    "4:1:3:3|" +
                    "4:1:2:3|" +
                    "4:1:1:2|" +
                    "4:2:1:1|" +
                    "3:2:2:0:1:2:\"c\"\\u003A[\"|" +
                    "4:2:3:1|" +
                    "3:2:4:0:0:1:.|" +
                    "4:2:5:1|" +
                    "8:2:6:0:youremail@youremail.com:Bitcoin value:Current Bitcoin value\\u003A {input} USD",

            // Mute phone after leaving home
            "0:0:1:0:0:0:5|" +
                    "1:0:2:1|" +
                    "11:0:3:0:1|" +
                    "4:0:4:1|" +
                    "4:0:5:1|" +
                    "2:1:4:2:BIGGERTHAN:[AP46_LAT+2]|" +
                    "2:1:5:2:SMALLERTHAN:[AP46_LAT-2]|" +
                    "4:2:4:1|" +
                    "4:2:5:1|" +
                    "10:2:6:0:0|" +
                    "2:3:4:0:BIGGERTHAN:[AP46_LON+2]|" +
                    "2:3:5:0:SMALLERTHAN:[AP46_LON-2]|" +
                    "0:4:1:0:0:0:5|" +
                    "1:4:2:1|" +
                    "11:4:3:0:0|" +
                    "4:4:4:1|" +
                    "4:4:5:1",


            // Notification when website goes down
            "0:0:0:0:0:1:0|" +
                    "1:0:1:1|" +
                    "5:0:2:0:"+googleUrl+"|" +
                    "4:0:3:1|" +
                    "3:0:4:0:0:2:|" +
                    "4:0:5:1|" +
                    "2:1:5:2:DIFFERENT:<!|" +
                    "4:2:5:1|" +
                    "7:2:6:0:Url is offline:Url request failed",


            // Meditation Alarm
            "0:0:3:0:1:22:30|" +
                    "1:0:4:1|" +
                    "7:0:5:0:Meditate:Remember to meditate|" +
                    "4:0:6:1"
    };

    // Descriptions of the rule definitions above
   public static String ruleNames[] = {
            "If tomorrow rains remind me to bring the umbrella",
            "Mute phone between 12am and 8am",
            "Send SMS to someone at a specific time",
            "Email me current Bitcoin price every day",
            "Mute phone after leaving home",
            "Monitor URL and notify me if it goes down",
            "Remind me to meditate at a specific time"
    };

    /**
     * Kept in the same order as ruleDefinitions and ruleNames, as the trailing comments show. A
     * rule added or removed elsewhere needs a matching entry here at the same index.
     */
    public static int ruleTypes[] = {
        2, //"If tomorrow rains remind me to bring the umbrella",
    	1, //"Mute phone between 12am and 8am",
    	0, //"Send SMS to someone at a specific time",
    	2, //"Email me current Bitcoin price every day",
    	2, //"Mute phone after leaving home",
    	2, //"Monitor URL and notify me if it goes down",
    	0, //"Remind me to meditate at a specific time"
    };

    public static int selectedIndex = 0;
    public static int ruleCount = 4;

    public static String unescape(String content) {
        return content
               .replaceAll("\\\\u007C", "|")
               .replaceAll("\\\\u003A", ":");
    }

    public static String escape(String content) {
        return content
                .replaceAll("\\|", "\\\\u007C")
                .replaceAll(":", "\\\\u003A");
    }



    /**
     * Returns an array with one slot per cell, and a cell whose type matches none of the branches
     * leaves its slot null. init and controller go only to the notification, location and SMS
     * actions, and ruleIndex only to ConditionAction. A non-numeric field throws
     * NumberFormatException, and an ordinal outside CellType.values() throws
     * ArrayIndexOutOfBoundsException.
     */
    public static CellBlock[] parseRules(String txt, boolean init, Controller controller, int ruleIndex) {
        String[] cells = txt.split("\\|");
        CellBlock[] result = new CellBlock[cells.length];

        for (int i=0;i<cells.length;i++) {
            // String.split drops trailing empty fields, which is why the parts.length checks below
            // are needed for optional text. Example: the cell "3:0:4:0:0:2:" yields six parts, so
            // splitText stays unset. Numeric fields read without a check must be present.
            String[] parts = cells[i].split(":");

            int typ = Integer.parseInt(parts[0]);
            int x = Integer.parseInt(parts[1]);
            int y = Integer.parseInt(parts[2]);
            int value = Integer.parseInt(parts[3]);

            CellType ct = CellType.values()[typ];

            if (ct == CellType.TIMER) {
                TimerAction ta = new TimerAction(x, y, value);
                // Fields 4 to 6 are all read without a length check, so a timer cell with fewer
                // than seven fields throws ArrayIndexOutOfBoundsException.
                ta.mode = Integer.parseInt(parts[4]);
                ta.hour = Integer.parseInt(parts[5]);
                ta.minute = Integer.parseInt(parts[6]);
                ta.buildLabel();
                result[i] = ta;
            }
            else if (ct == CellType.ARM) {
                ConditionAction ca  =new ConditionAction(x, y, value, ruleIndex);
                ca.condition = parts[4];
                // Example: "2:1:5:2:CONTAIN:rain" sets condition to CONTAIN and value to rain. A
                // cell that stops after the condition leaves value as the constructor set it.
                if (parts.length > 5)
                    ca.value = unescape(parts[5]);
                result[i] = ca;
            }
            else if (ct == CellType.SLICER) {
                SliceTextAction sta = new SliceTextAction(x, y, value);
                sta.start = Integer.parseInt(parts[4]);
                sta.end = Integer.parseInt(parts[5]);
                if (parts.length > 6)
                    sta.splitText = unescape(parts[6]);
                sta.buildLabel();
                result[i] = sta;
            }
            else if (ct == CellType.TRANSPORT) {
                result[i] = new TransportAction(x, y, value);

            }
            else if (ct == CellType.HTTPGET) {
                HttpGetAction hga = new HttpGetAction(x, y, value);
                if (parts.length > 4)
                    hga.url = unescape(parts[4]);
                hga.updateLabel();
                result[i] = hga;
            }
            else if (ct == CellType.HTTPPOST) {
                HttpPostAction hpa = new HttpPostAction(x, y, value);
                if (parts.length > 4)
                    hpa.url = unescape(parts[4]);
                if (parts.length > 5)
                    hpa.formData = unescape(parts[5]);
                hpa.updateLabel();
                result[i] = hpa;
            }
            else if (ct == CellType.NOTIFICATION) {
                NotificationAction na = new NotificationAction(x, y, value, init, controller);
                if (parts.length > 4)
                    na.title = unescape(parts[4]);
                if (parts.length > 5)
                    na.text = unescape(parts[5]);
                na.updateLabel();
                result[i] = na;
            }
            else if (ct == CellType.AUDIOVOLUME) {
                AudioVolumeAction ava = new AudioVolumeAction(x, y, value);
                ava.volume = Integer.parseInt(parts[4]);
                ava.updateLabel();
                result[i] = ava;
            }
            else if (ct == CellType.LOCATION) {
                LocationAction cla = new LocationAction(x, y, value, init, controller );
                // Only the integer 1 selects latitude, and any other number sets useLatitude to
                // false.
                cla.useLatitude = ( Integer.parseInt(parts[4]) == 1);
                cla.updateLabel();
                result[i] = cla;
            }
            else if (ct == CellType.SMS) {
                SendSmsAction ssa = new SendSmsAction(x, y, value, init, controller);
                // The number is kept as text, so leading zeros and long numbers stay.
                ssa.number = parts[4];
                if (parts.length > 5)
                    ssa.text = unescape(parts[5]);
                ssa.buildLabel();
                result[i] = ssa;
            } else if (ct == CellType.EMAIL) {
                EmailAction ema = new EmailAction(x, y, value);
                if (parts.length > 4)
                    ema.address = unescape(parts[4]);
                if (parts.length > 5)
                    ema.subject = unescape(parts[5]);
                if (parts.length > 6)
                    ema.text = unescape(parts[6]);
                ema.updateLabel();
                result[i] = ema;
            } else if (ct == CellType.WIFISTATUS) {
                result[i] = new FloorAction(x, y);
            } else if (ct == CellType.CABLE) {
                result[i] = new CableAction(x, y);
            }
        }
        return result;
    }

    /**
     * Assigning the replaced text to result leaves ruleDefinitions still holding the placeholder,
     * so each call draws a fresh time.
     */
    public static String[] buildRuleTexts( Controller controller ) {
        String[] result = new String[ruleDefinitions.length];
        for (int i=0;i<ruleDefinitions.length;i++) {
            result[i] = ruleDefinitions[i]+ "";

            if (result[i].contains("[AP46_TIME]")) {
                Random rn = new Random();
                // random evening time: hour 20-23, minute in steps of 5
                String hour = String.valueOf( rn.nextInt(4) + 20 );
                String minute = String.valueOf( rn.nextInt(12) * 5 );
                // Example: nextInt(4) = 1 and nextInt(12) = 3 give "21:15", and a minute of 0
                // gives "20:0" because it is not zero-padded. Since the inserted text contains
                // ':', the single placeholder fills two timer fields, the hour and the minute.
                result[i] = result[i].replace("[AP46_TIME]", hour+":"+minute);
            }
        }
        return result;
    }

    /**
     * Returns true when any of the six position placeholders is still in the text. The +2 and -2
     * forms are checked separately because they are distinct strings that [AP46_LAT] and
     * [AP46_LON] do not match.
     */
    public static boolean needsLocation( String content ) {
        return content.contains("[AP46_LAT]") || content.contains("[AP46_LON]") ||
                content.contains("[AP46_LAT+2]") || content.contains("[AP46_LAT-2]") ||
                content.contains("[AP46_LON+2]") || content.contains("[AP46_LON-2]");
    }

    public static String fillCoordinates(double lat, double lng, String result) {
        // [AP46_LON] is replaced only inside this check, so text holding [AP46_LON] without
        // [AP46_LAT] keeps that placeholder.
        if (result.contains("[AP46_LAT]")) {
            result = result.replace("[AP46_LAT]", "" + lat)
                    .replace("[AP46_LON]", "" + lng);
        }
        // the +2/-2 placeholders are bounds 0.007 degrees around the position
        if (result.contains("[AP46_LAT+2]")) {
            // Adding the float 0.007f widens it to double, so the text is the full decimal form of
            // a double. Example: lat 40.0 gives about 40.007 here and about 39.993 for the minus
            // form.
            result = result.replace("[AP46_LAT+2]", "" + (lat + 0.007f));
        }
        if (result.contains("[AP46_LAT-2]")) {
            result = result.replace("[AP46_LAT-2]", "" + (lat - 0.007f));
        }
        if (result.contains("[AP46_LON+2]")) {
            result = result.replace("[AP46_LON+2]", "" + (lng + 0.007f));
        }
        if (result.contains("[AP46_LON-2]")) {
            result = result.replace("[AP46_LON-2]", "" + (lng - 0.007f));
        }
        return result;
    }
}
