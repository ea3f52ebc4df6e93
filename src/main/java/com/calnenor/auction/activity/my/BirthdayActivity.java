/*
 * Edits the birthday: initView presets the date picker from the stored birthday, and the save
 * button sends the picked date as "birthday" through the inherited saveInfo, which closes the
 * screen on success.
 */
package com.calnenor.auction.activity.my;

import android.view.View;
import android.widget.DatePicker;

import com.calnenor.auction.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

// 修改生日
public class BirthdayActivity extends EditInfoActivity {

    private DatePicker dpBirthday;

    @Override
    public int getLayoutId() {
        return R.layout.activity_birthday;
    }

    @Override
    public void initView() {
        dpBirthday = findViewById(R.id.dp_birthday);
        // Only the first ten characters, a yyyy-MM-dd date, are parsed; shorter or unparsable
        // values leave the picker on its default date.
        if (session.getUserInfo().getBirthday().length() >= 10) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        .parse(session.getUserInfo().getBirthday().substring(0, 10)));
                dpBirthday.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months start at 0, so one is added back; month 0 and day 5 are
                // written as 01 and 05.
                saveInfo("birthday", String.format(Locale.US, "%04d-%02d-%02d",
                        dpBirthday.getYear(), dpBirthday.getMonth() + 1, dpBirthday.getDayOfMonth()));
            }
        });
    }
}
