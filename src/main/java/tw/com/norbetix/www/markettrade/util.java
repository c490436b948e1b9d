/*
 * Converts a date into two display strings: a packed or dotted date whose year is the Gregorian
 * year minus 1911, and a solar-term label chosen from a fixed table of day ranges. Both methods
 * take a 0-based month, as java.util.Calendar numbers months, and add one before using it. Neither
 * method keeps any state, so they can be called in any order on any instance.
 */
package tw.com.norbetix.www.markettrade;

import android.util.Log;

public class util {

    /**
     * A nonzero isDot selects the dotted form and zero selects the packed form. For example,
     * (2000, 0, 5, 0) pads month 1 to "01" and day to "05", computes year 89, and returns
     * "890105"; with isDot 1 it returns "89.01.05".
     */
    String getTWDate(int year,int month,int day,int isDot){

        String monthStr;
        String dayStr;
        int twyear;

        // This step turns the 0-based month into 1–12 before padding; without it the first month
        // would print as "00".
        month++;
        // Only values below 10 get a leading zero, so valid months and days always take exactly
        // two characters.
        if(month < 10){
            monthStr = "0"+month;
        }else{
            monthStr = ""+month;
        }

        if(day < 10){
            dayStr = "0"+day;
        }else{
            dayStr = ""+day;
        }

        // The year is not padded: it has two digits for years 1922 through 2010 and three from
        // 2011 on, so the length of the returned string changes with it.
        twyear = year-1911;
        String date = ""+twyear+"."+monthStr+"."+dayStr;
        // Both forms are built, and the dotted one replaces the packed one only when isDot is
        // nonzero.
        String noDotDate = ""+twyear+monthStr+dayStr;
        if(isDot != 0){
            noDotDate = date;
        }
        // Every result is logged at debug level under a fixed tag.
        Log.d("markettrade util","return date:"+noDotDate);
        return noDotDate;
    }

    /**
     * Each month is split into three ranges by two fixed cutoff days that ignore the year. The
     * first range holds the term that began late in the previous month. For example, month 0 with
     * day 3 becomes month 1, falls under day < 5, and yields 冬至. A month that is still outside
     * 1–12 after the increment matches no branch and returns " ()".
     */
    String getSolaDay(int month, int day){

        // month is 0-based; returns the solar term name followed by its description in parentheses
        month++;
        String theDays = "";
        String sky = "";
        // The three checks in each month are separate ifs, but their ranges do not overlap, so
        // exactly one of them assigns for any day. Zero or negative days fall into the first
        // range.
        if(month == 1){
            if(day < 5){
                theDays = "冬至";
                sky = "陽光直射南回歸線，北半球晝短夜長";
            }
            if(day >=5 && day < 20){
                //小寒；大寒
                sky = "氣候稍寒";
                theDays = "小寒";
            }
            if(day >=20){
                theDays = "大寒";
                sky = "氣候嚴寒";
            }
        }

        if(month == 2){
            if(day < 3){
                //小寒；大寒
                theDays = "大寒";
                sky = "氣候嚴寒";
            }
            if(day >=3 && day < 18){
                //立春；雨水
                theDays = "立春";
                sky = "春季開始";
            }
            if(day >=18){
                theDays = "雨水";
                sky = "春雨綿綿";
            }
        }

        if(month == 3){
            if(day < 5){
                //立春；雨水
                theDays = "雨水";
                sky = "春雨綿綿";
            }
            if(day >=5 && day < 20){
                sky = "蟲類冬眠驚醒";
                theDays = "驚蟄";
            }
            if(day >=20){
                theDays = "春分";
                sky = "陽光直射赤道，晝夜平分";
            }
        }

        if(month == 4){
            if(day < 4){
                theDays = "春分";
                sky = "陽光直射赤道，晝夜平分";
            }
            if(day >=4 && day < 20){
                //清明；谷雨
                sky = "春暖花開，景色清明";
                theDays = "清明";
            }
            if(day >=20){
                theDays = "穀雨";
                sky = "農民布穀後望雨";
            }
        }

        if(month == 5){
            if(day < 5){
                //清明；穀雨
                theDays = "穀雨";
                sky = "農民布穀後望雨";
            }
            if(day >=5 && day < 21){
                theDays = "立夏";
                sky = "夏季開始";
            }
            if(day >=21){
                theDays = "小滿";
                sky = "稻穀行將結實";
            }
        }

        if(month == 6){
            if(day < 5){
                //立夏；小滿
                theDays = "小滿";
                sky = "稻穀行將結實";
            }
            if(day >=5 && day < 21){
                theDays = "芒種";
                sky = "稻穀成穗";
            }
            if(day >=21){
                theDays = "夏至";
                sky = "陽光直射北回歸線，北半球晝長夜短";
            }
        }

        if(month == 7){
            if(day < 7){
                theDays = "夏至";
                sky = "陽光直射北回歸線，北半球晝長夜短";
            }
            if(day >=7 && day < 22){
                //小暑；大暑
                theDays = "小暑";
                sky = "氣候稍熱";
            }
            if(day >=22){
                theDays = "大暑";
                sky = "氣候酷暑";
            }
        }

        if(month == 8){

            if(day < 7){
                //小暑；大暑
                theDays = "大暑";
                sky = "氣候酷暑";
            }
            if(day >=7 && day < 23){
                //立秋；處暑
                theDays = "立秋";
                sky = "秋季開始";
            }
            if(day >=23){
                theDays = "處暑";
                sky = "暑氣漸消";
            }
        }

        if(month == 9){
            if(day < 7){
                //立秋；處暑
                theDays = "處暑";
                sky = "暑氣漸消";
            }
            if(day >=7 && day < 23){
                theDays = "白露";
                sky = "夜涼，水氣凝結成露";
            }
            if(day >=23){
                theDays = "秋分";
                sky = "陽光直射赤道，晝夜平分";
            }
        }

        if(month == 10){
            if(day < 8){
                theDays = "秋分";
                sky = "陽光直射赤道，晝夜平分";
            }
            if(day >=8 && day < 23){
                theDays = "寒露";
                sky = "夜露寒意沁心";
            }
            if(day >=23){
                //寒露；霜降
                theDays = "霜降";
                sky = "露結成霜";
            }
        }

        if(month == 11){
            if(day < 7){
                //寒露；霜降
                theDays = "霜降";
                sky = "露結成霜";
            }
            if(day >=7 && day < 22){
                theDays = "立冬";
                sky = "冬季開始";
            }
            if(day >=22){
                theDays = "小雪";
                sky = "氣候寒冷，逐漸降雪";
            }
        }

        if(month == 12){
            if(day < 7){
                theDays = "小雪";
                sky = "氣候寒冷，逐漸降雪";
            }
            if(day >=7 && day < 22){
                sky = "大雪紛飛";
                theDays = "大雪";
            }
            if(day >=22){
                theDays = "冬至";
                sky = "陽光直射南回歸線，北半球晝短夜長";
            }
        }

        // Both fields start empty, so an unmatched month still yields the parentheses with nothing
        // inside them.
        return theDays+" ("+sky+")";
    }
}
