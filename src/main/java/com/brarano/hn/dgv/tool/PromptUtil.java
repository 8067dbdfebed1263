/*
 * Maps an integer result flag to a fixed display string in one switch, with a catch-all message
 * for any flag it does not list.
 */
package com.brarano.hn.dgv.tool;

public class PromptUtil {


    /**
     * Maps a server result flag to the message shown to the user.
     * 
     * @param flag
     * @return
     */
    public static String promptFlag(int flag) {
        String displayTxt = "";
        switch (flag) {
        case 0:
            displayTxt = "\u6210\u529f";
            break;
        case -1:
            displayTxt = "\u7cfb\u7edf\u5185\u90e8\u9519\u8bef";
            break;
        case 1:
            displayTxt = "\u672a\u767b\u5f55\u6216\u767b\u5f55\u8d85\u65f6";
            break;
        case 2:
            displayTxt = "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef";
            break;
        case 3:
            displayTxt = "\u7528\u6237\u88ab\u9501\u5b9a";
            break;
        case 4:
            displayTxt = "\u9a8c\u8bc1\u7801\u9519\u8bef";
            break;

        // Any flag outside 0, -1 and 1 to 4 lands here; for example 5 or -2 both get this message.
        default:
            displayTxt = "\u7f51\u7edc\u51fa\u9519\uff0c\u68c0\u67e5\u624b\u673a\u7f51\u7edc";
            break;
        }

        return displayTxt;

    }

}
