/*
 * Calendar colours for calendar screens, loaded once from the application's resources into static
 * fields when the class is first used.
 */
package com.quavaza;

public class BaseCalendarActivity extends BaseActivity {

    public static int Calendar_WeekBgColor = 0;

    public static int Calendar_DayBgColor = 0;

    public static int isHoliday_BgColor = 0;

    public static int unPresentMonth_FontColor = 0;

    public static int isPresentMonth_FontColor = 0;

    public static int isToday_BgColor = 0;

    public static int special_Reminder = 0;

    public static int common_Reminder = 0;

    public static int Calendar_WeekFontColor = 0;

    static {
        // The zero initializers are overwritten here during class initialization, which needs
        // QuavazaApplication.mApp to be set before any subclass or field is first touched. Later
        // changes to the colour resources are not picked up.
        Calendar_WeekBgColor = QuavazaApplication.mApp.getResources().getColor(R.color.Calendar_WeekBgColor);
        Calendar_DayBgColor = QuavazaApplication.mApp.getResources().getColor(R.color.Calendar_DayBgColor);
        isHoliday_BgColor = QuavazaApplication.mApp.getResources().getColor(R.color.isHoliday_BgColor);
        unPresentMonth_FontColor = QuavazaApplication.mApp.getResources().getColor(R.color.unPresentMonth_FontColor);
        isPresentMonth_FontColor = QuavazaApplication.mApp.getResources().getColor(R.color.isPresentMonth_FontColor);
        isToday_BgColor = QuavazaApplication.mApp.getResources().getColor(R.color.isToday_BgColor);
        special_Reminder = QuavazaApplication.mApp.getResources().getColor(R.color.specialReminder);
        common_Reminder = QuavazaApplication.mApp.getResources().getColor(R.color.commonReminder);
        Calendar_WeekFontColor = QuavazaApplication.mApp.getResources().getColor(R.color.Calendar_WeekFontColor);
    }

}
