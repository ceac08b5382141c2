/*
 * Shows details of one face snapshot record that AcQueryRecord keeps in its static record and
 * bitmap fields. Everything is read once in onCreate, so those fields must be set before this
 * activity starts and later changes are not reflected. Each label is a string resource prefix
 * followed by a value, with name and number parsed from the record's picture file name and coded
 * fields mapped to text by the two helpers.
 */
package com.lordavo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class AcCheckInDetail extends Activity {

    TextView title_name,tv_list,tv_name,tv_simaliar,tv_no,tv_sex,tv_age,tv_glasses,tv_mask,tv_snap_count,tv_emoji;
    ImageView iv_pic;
    /**
     * Indexed by sLibMode minus 1, so modes 1, 2 and 3 select the black, white and VIP list
     * labels.
     */
    int[] typeList = {R.string.black_list,R.string.white_list,R.string.vip_list};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_in_detail);
        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText(R.string.detail);
        iv_pic = (ImageView)findViewById(R.id.iv_pic);
        tv_list = (TextView)findViewById(R.id.tv_list);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_simaliar = (TextView) findViewById(R.id.tv_simaliar);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_glasses = (TextView) findViewById(R.id.tv_glasses);
        tv_mask = (TextView) findViewById(R.id.tv_mask);
        tv_snap_count = (TextView) findViewById(R.id.tv_snap_count);
        tv_emoji = (TextView) findViewById(R.id.tv_emoji);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Without a usable bitmap the ImageView keeps whatever the layout gives it.
        if(AcQueryRecord.bitmap != null && !AcQueryRecord.bitmap.isRecycled()){
            iv_pic.setImageBitmap(AcQueryRecord.bitmap);
        }
        if(AcQueryRecord.record.sLibMode > 0){
            tv_list.setText(typeList[AcQueryRecord.record.sLibMode-1]);
        }else{
            tv_list.setText("");
        }

        String name = "";
        String number = "";
        // "abc_42.jpg" gives name "abc" and number "42"; a name with no underscore gives that
        // whole string as name and an empty number. If the second part lacks ".jpg", indexOf
        // returns -1, substring throws, and the catch leaves the raw part, such as "42.png".
        String[] str = AcQueryRecord.record.sLibNpicname.split("_");
        if(str != null && str.length > 0){
            name = str[0];
            if(str.length > 1){
                number = str[1];
                try{
                    number = number.substring(0,number.indexOf(".jpg"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        tv_name.setText(getString(R.string.snap_name) + name);
        // Two fraction digits and no forced integer digit: a similarity of 0.25 prints "25.00",
        // while 0.005 becomes 0.5 and prints ".50".
        DecimalFormat decimalFormat=new DecimalFormat(".00");
        String similarity = decimalFormat.format(AcQueryRecord.record.sLibSimilarity * 100.0F);
        tv_simaliar.setText(getString(R.string.snap_similarity) + similarity + "%");
        tv_no.setText(getString(R.string.snap_number) + number);
        tv_sex.setText(getString(R.string.snap_sex) + getTextFromSex(AcQueryRecord.record.sLibGender));
        tv_age.setText(getString(R.string.snap_age) + AcQueryRecord.record.sLibAge);
        // Zero means no; any other value, including negatives, shows yes. The mask line follows
        // the same rule.
        tv_glasses.setText(getString(R.string.glasses) + (AcQueryRecord.record.sLibGlasses == 0 ? getResources().getString(R.string.no) : getString(R.string.yes)));
        tv_mask.setText(getString(R.string.mask) + (AcQueryRecord.record.sLibMask == 0 ? getResources().getString(R.string.no) : getString(R.string.yes)));
        tv_snap_count.setText(getString(R.string.snap_count) + AcQueryRecord.record.sLibGuest);
        tv_emoji.setText(getString(R.string.emoji) + getTextFromEmotion(AcQueryRecord.record.sLibEmotion));
    }

    /**
     * 1 and 2 map to the two sex labels; 0 and every other value fall to unknown.
     */
    public String getTextFromSex(int val){
        int sexTextId;
        switch (val){
            case 0:
            default:
                sexTextId = R.string.unknown;
                break;
            case 1:
                sexTextId = R.string.sex_man;
                break;
            case 2:
                sexTextId = R.string.sex_girl;
                break;
        }
        return getString(sexTextId);
    }

    /**
     * Only the five listed codes have labels; 0 and any unlisted code keep the unknown default.
     */
    private String getTextFromEmotion(int emoji){
        int emojiTextId = R.string.unknown;
        switch (emoji){
            case 0:
                break;
            case 15:
                emojiTextId = R.string.angry;
                break;
            case 16:
                emojiTextId = R.string.clam;
                break;
            case 18:
                emojiTextId = R.string.happy;
                break;
            case 19:
                emojiTextId = R.string.sad;
                break;
            case 23:
                emojiTextId = R.string.surprised;
                break;
        }
        return getString(emojiTextId);
    }
}
