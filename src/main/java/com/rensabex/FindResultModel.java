/*
 * Holds one search hit: the matched text, a range, an integer type code, a color, a sequence index
 * and whether the hit has been replaced. Plain getters and setters carry every field.
 * getnTypeString turns the stored type code into a localized label by mapping it through
 * OCS_CMD_FIND_TYPE.covertEnum and reading a string resource from the application instance.
 * toString renders the object as JSON through fastjson.
 */
package com.rensabex;

import com.alibaba.fastjson.JSON;
import com.rensabex.cmd.OCS_CMD_FIND_TYPE;
import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;

import java.io.Serializable;

public class FindResultModel implements Serializable {
    /**
     * Fixed version id, so serialized instances still load after class changes that keep this
     * value.
     */
    private static final long serialVersionUID = 1L;
    private String strContents;
    private int nRange;
    private int nType;//查到哪里
    private int color;
    private int nIndex;//序列号
    private boolean bReplaced;

    @Override
    public String toString() {
        // Builds the text with fastjson instead of a hand-written format, so the output follows
        // the bean's accessors.
        return JSON.toJSONString(this);
    }

    public String getStrContents() {
        return strContents;
    }

    public void setStrContents(String strContents) {
        this.strContents = strContents;
    }

    public int getnRange() {
        return nRange;
    }

    public void setnRange(int nRange) {
        this.nRange = nRange;
    }

    public int getnType() {
        return nType;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getnIndex() {
        return nIndex;
    }

    public void setnIndex(int nIndex) {
        this.nIndex = nIndex;
    }

    public boolean isbReplaced() {
        return bReplaced;
    }

    public void setbReplaced(boolean bReplaced) {
        this.bReplaced = bReplaced;
    }

    /**
     * Maps the raw nType through the enum and then picks a string resource, so the label follows
     * the device language.
     */
    public String getnTypeString() {
        // Stays empty for any enum constant that no case below handles.
        String str = "";
        // The integer code is converted once here, and the switch branches on the enum constant
        // rather than on raw numbers.
        OCS_CMD_FIND_TYPE ty = OCS_CMD_FIND_TYPE.covertEnum(this.nType);
        switch (ty) {
            case kFindTypeAttribute:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_0_title);
                break;
            case kFindTypeDim:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_1);
                break;
            case kFindTypeText:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_2);
                break;
            case kFindTypeTable:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_3_title);
                break;
            case kFindTypeLinkExplain:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_4);
                break;
            case kFindTypeLink:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_5);
                break;
            case KFindTypeMLeader:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_6);
                break;
            case kFindTypeMtext:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_7);
                break;
            case kFindTypeBlock:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_8);
                break;
            case kFindTypeExtent:
                str = ApplicationStone.getInstance().getString(R.string.drawing_find_type_9);
                break;
        }
        return str;
    }
}
