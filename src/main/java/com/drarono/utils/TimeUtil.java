/*
 * Turns local date-time strings and millisecond timestamps into chat labels such as HH:mm, 昨天 or
 * month-day text. Every method builds a fresh SimpleDateFormat, which uses the device's default
 * time zone and locale, and the current time comes from System.currentTimeMillis. chatTime(String)
 * and chatDayTime compare the year, month and day digits of the input with getServerTime, then
 * convert through getlongtime and pick a formatter; chatTime(long), converTime and getPrefix
 * bucket by elapsed time instead.
 */
package com.drarono.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil
{
    /**
     * Each call of the four 年/月 formatters overwrites this field, so it holds only the most recent
     * result.
     */
    public static String rtime = "";

    /**
     * 通过时间字符串获取创建时间的毫秒
     * 
     * @param date
     * @return
     */
    public static long getlongtime(String date)
    {
        // The input must match yyyy-MM-dd HH:mm:ss; a date-only string fails to parse, and any
        // ParseException leaves lTime at 0, the epoch, which callers then format as if it were
        // real.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt;
        long lTime = 0;
        try
        {
            dt = sdf.parse(date);
            lTime = dt.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return lTime;
    }

    /**
     * 获取当前时间 yyyy-MM-dd HH:mm:ss
     * 
     * @return
     */
    public static String getServerTime()
    {
        // Comes from the device clock; the 19-character result holds year, month and day digits at
        // positions 0-4, 5-7 and 8-10, which chatTime(String) and chatDayTime cut out.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取当前时间 yyyy-MM-dd
     * 
     * @return
     */
    public static String getServerTime2()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public static boolean timeCompare(String t1, String t2)
    {
        // Only yyyy-MM-dd is matched; if either parse fails, the exception is printed and that
        // Calendar keeps the current time it got from getInstance.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try
        {
            c1.setTime(formatter.parse(t1));
            c2.setTime(formatter.parse(t2));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Strictly after, so equal days return false and true means t1 is a later day than t2.
        boolean result = c1.after(c2);
        return result;
    }

    public static String chatTime(String time)
    {
        String timeStr = "";
        String curtime = getServerTime();
        // The fixed positions assume both strings start with yyyy-MM-dd; a shorter input throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        String curyear = curtime.substring(0,4);
        String curmonth = curtime.substring(5, 7);
        String curday = curtime.substring(8,10);

        String year = time.substring(0,4);
        String month = time.substring(5,7);
        String day = time.substring(8,10);
        if(Integer.parseInt(curyear) == Integer.parseInt(year))
        {
            if(Integer.parseInt(curmonth) == Integer.parseInt(month))
            {
                // Within one month only day numbers count: today 15 and input 14 differ by 1,
                // giving 昨天 plus HH:mm, while input 12 gives the month-day-time form. An input day
                // equal to or after today shows HH:mm alone.
                if(Integer.parseInt(curday) > Integer.parseInt(day))
                {
                    if(Integer.parseInt(curday) - Integer.parseInt(day) > 1)
                    {
                        timeStr = getMounthTime(getlongtime(time));
                    }
                    else
                    {
                        timeStr = "昨天 " + getHourTime(getlongtime(time));
                    }
                }
                else
                {
                    timeStr = getHourTime(getlongtime(time));
                }
            }
            else
            {
                // A different month in the same year uses month-day-time, even when the input was
                // the previous calendar day.
                timeStr = getMounthTime(getlongtime(time));
            }
        }
        else
        {
            // Any other year, earlier or later, shows the full year form with the time.
            timeStr = getYearTime(getlongtime(time));
        }
        return timeStr;
    }

    /**
     * Branches the same way as chatTime(String) but drops the time of day, except that today or
     * later still shows HH:mm and yesterday is 昨天 with a trailing space.
     */
    public static String chatDayTime(String time)
    {
        String timeStr = "";
        String curtime = getServerTime();
        String curyear = curtime.substring(0,4);
        String curmonth = curtime.substring(5, 7);
        String curday = curtime.substring(8,10);

        String year = time.substring(0,4);
        String month = time.substring(5,7);
        String day = time.substring(8,10);
        if(Integer.parseInt(curyear) == Integer.parseInt(year))
        {
            if(Integer.parseInt(curmonth) == Integer.parseInt(month))
            {
                if(Integer.parseInt(curday) > Integer.parseInt(day))
                {
                    if(Integer.parseInt(curday) - Integer.parseInt(day) > 1)
                    {
                        timeStr = getMounthDayTime(getlongtime(time));
                    }
                    else
                    {
                        timeStr = "昨天 ";
                    }
                }
                else
                {
                    timeStr = getHourTime(getlongtime(time));
                }
            }
            else
            {
                timeStr = getMounthDayTime(getlongtime(time));
            }
        }
        else
        {
            timeStr = getYearMounthDayTime(getlongtime(time));
        }
        return timeStr;
    }

    /**
     * 毫秒时间转为聊天显示时间
     * 
     * @param time
     * @return
     */
    public static String chatTime(long time)
    {
        String timeStr = "";
        getServerTime();
        // Gaps are in whole seconds after integer division; 172800 is two days and 86400 one day,
        // so a gap of 90000 s gives 昨天 and one of 3600 s gives HH:mm.
        long currentSeconds = System.currentTimeMillis() / 1000;
        long timeGap = currentSeconds - (time / 1000);// 与现在时间相差秒数
        if (timeGap > 172800)
        {// 2天以前
            timeStr = getMounthDayTime(time);
        }
        else if (timeGap > 86400)
        {// 1天以前
            timeStr = "昨天 " ;
        }
        else
        {
            timeStr = (timeGap / 3600) + "今天 " + getMinTime(time);
            timeStr = getMinTime(time).substring(9, 11);
            if (Integer.parseInt(timeStr) > 12)
            {
                timeStr = getHourTime(time);
            }
            else
            {
                timeStr = getHourTime(time);
            }
        }
        return timeStr;
    }

    /**
     * 毫秒时间转为带前缀的显示时间
     * 
     * @param time
     * @return
     */
    public static String converTime(long time)
    {
        String timeStr = "";
        long currentSeconds = System.currentTimeMillis() / 1000;
        long timeGap = currentSeconds - (time / 1000);// 与现在时间相差秒数
        // Buckets by elapsed seconds, 3 * 86400 = 259200 for three days; any gap of one day or
        // less, including a negative gap for a future time, gives 今天 with yy-MM-dd HH:mm.
        if (timeGap > (3 * 86400))
        {// 3天以前
            timeStr = getDayTime(time) + " " + getMinTime(time);
        }
        else
            if (timeGap > (2 * 86400))
            {// 2天以前
                timeStr = "前天 " + getMinTime(time);
            }
            else
                if (timeGap > 86400)
                {
                    timeStr = "昨天 " + getMinTime(time);
                }
                else
                    if (timeGap > 3600)
                    {// 1小时以上
                        timeStr = "今天 " + getMinTime(time);
                    }
                    else
                        if (timeGap > 60)
                        {
                            timeStr = "今天 " + getMinTime(time);
                        }
                        else
                        {// 1秒钟-59秒钟
                            timeStr = "今天 " + getMinTime(time);
                        }
        return timeStr;
    }

    /**
     * 获取时间 14-03-01 12:34
     * 
     * @param time
     */
    public static String getChatTime(long time)
    {
        return getMinTime(time);
    }

    /**
     * 获取带前缀的时间 今天 14-03-01 08:09
     * 
     * @param time
     * @return
     */
    public static String getPrefix(long time)
    {
        String timeStr = "";
        long currentSeconds = System.currentTimeMillis();
        // Same buckets as converTime but in milliseconds; 3 * 86400 * 1000 = 259,200,000 still
        // fits in an int, so the constants do not overflow before being compared as long.
        long timeGap = currentSeconds - time;// 与现在时间相差毫秒数
        L.i(" " + (timeGap-3600 * 1000));
        if (timeGap > (3 * 86400 * 1000))
        {
            timeStr = getDayTime(time) + " " + getMinTime(time);
        }
        else
            if (timeGap > (2 * 86400 * 1000))
            {// 2天以前
                timeStr = "前天 " + getMinTime(time);
            }
            else
                if (timeGap > 86400 * 1000)
                {
                    timeStr = "昨天 " + getMinTime(time);
                }
                else
                    if (timeGap > 3600 * 1000)
                    {// 1小时以上
                        timeStr = "今天 " + getMinTime(time);
                    }
                    else
                        if (timeGap > 60 * 1000)
                        {
                            timeStr = "今天 " + getMinTime(time);
                        }
                        else
                        {
                            timeStr = "今天 " + getMinTime(time);
                        }
        return timeStr;
    }

    /**
     * 获取年月日时间 2014年3月2日
     * 
     * @return
     */
    public static String getYearMounthDayTime(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        rtime = format.format(new Date(time));
        // Strips the leading zero of month and day, so 03月02日 becomes 3月2日; month 10 has no 年0 to
        // match, and day 10 is not preceded by 月0.
        rtime = rtime.replace("年0", "年");
        rtime = rtime.replace("月0", "月");
        return rtime;
    }

    /**
     * 获取年月日时间 2014年3月2日  11:22
     * 
     * @return
     */
    public static String getYearTime(long time)
    {
        // Two spaces separate the date from the 24-hour time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        rtime = format.format(new Date(time));
        rtime = rtime.replace("年0", "年");
        rtime = rtime.replace("月0", "月");
        return rtime;
    }

    /**
     * 获取月日时间 3月1日 12:34
     * 
     * @param time
     */
    public static String getMounthTime(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        rtime = format.format(new Date(time));
        // With no year in front, a month's leading zero sits at index 0 and is cut here; e.g.
        // 03月09日 08:05 becomes 3月9日 08:05, and the hour keeps its zero.
        if (rtime.startsWith("0"))
        {
            rtime = rtime.substring(1, rtime.length());
        }
        rtime = rtime.replace("月0", "月");
        return rtime;
    }

    /**
     * 获取月日时间 3月1日
     * 
     * @param time
     */
    public static String getMounthDayTime(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        rtime = format.format(new Date(time));
        if (rtime.startsWith("0"))
        {
            rtime = rtime.substring(1, rtime.length());
        }
        rtime = rtime.replace("月0", "月");
        return rtime;
    }

    /**
     * 获取小时和分钟 08:09
     * 
     * @param time
     * @return
     */
    public static String getHourTime(long time)
    {
        // HH is the 0-23 hour, so afternoon times read like 14:30 with no AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    /**
     * 获取日期
     * 
     * @param time
     * @return
     */
    public static String getDayTime(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
        return format.format(new Date(time));
    }

    /**
     * 获取时间
     * 
     * @param time
     * @return
     */
    public static String getMinTime(long time)
    {
        // Two-digit year as in getDayTime, then the 24-hour time; getChatTime returns exactly this
        // string.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
        return format.format(new Date(time));
    }

}
