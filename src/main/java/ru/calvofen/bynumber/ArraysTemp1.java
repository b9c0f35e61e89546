/*
 * Holds fixed lookup data: two static string arrays of picture addresses, one filled with literal
 * entries and one left with empty slots, each read only by array position. Nothing here computes
 * anything, so every caller must supply an index that lies inside the length of the array it
 * reads. Both arrays are built once, when the class is initialized, and are then shared by every
 * reader in the process. Neither field is final and neither array is copied on access, so a write
 * to an element, or a reassignment of a field, is seen by every later reader.
 */
package ru.calvofen.bynumber;

/**
 * The class declares no methods and no constructor beyond the default one that Java supplies. It
 * acts only as a holder for static fields, so creating an instance adds nothing. Its static
 * initialization runs on the first use of the class, for example the first read of
 * ArraysTemp1.cultureIc. Java runs field initializers in source order, so the cultureIc literal is
 * built before the animalsIc array is allocated. Java also keeps the order of an array literal, so
 * any code that depends on which entry sits at which position depends on the declared order in
 * this file.
 */
public class ArraysTemp1 {

    /**
     * Holds 117 entries, so the valid indices run from 0 through 116, and reading index 117 or a
     * negative index throws ArrayIndexOutOfBoundsException. Every entry is a non-null absolute
     * https address of a .png file. All entries share the same host and path prefix and differ
     * only in their last two path segments. Adding, removing or reordering entries shifts the
     * index of every later entry. For example, deleting the first entry moves the former index 1
     * to index 0 and shrinks the length to 116, so an index that was stored or hard-coded
     * elsewhere would then point to a different picture, or past the end of the array. A random
     * pick such as (int) (Math.random() * cultureIc.length) gives 0 through 116 and stays in range
     * after edits only because it is bounded by length rather than by a fixed number.
     */
    public static String[] cultureIc = new String[] {
            "https://imagizer.imageshack.com/v2/150x100q90/923/DtfYo0.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/mXQuUN.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/tbJ2d5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/zfIuwO.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/MBYGU7.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/kSFFnb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/WdEkwp.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/1j7Aj5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Pui3mo.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/vWCy95.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/5BGsxl.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/OnFEkb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/T6uQLo.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/IvUcYE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/LZDHcA.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/qgb1pY.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/HjMW1H.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Qo4el7.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/EEBZyi.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/u890eT.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/LvRW8k.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/wKR0Yr.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/RtCFkz.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/dUpZQ9.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ZOFyBs.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/tERhwJ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/OPbDVo.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/6KSfsG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/krvhqR.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ZuPxrG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/D8yai3.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/Pdfyee.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/QMYVEM.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/kD9VO7.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/9W42ND.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/52YcTC.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/IU6Yfh.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/54lPLf.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/w9OZFb.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/AX0lzr.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/YLAxrK.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/p8huVU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/6isgb7.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/dl5H1U.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/BLkSp9.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/NkQeVv.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/JLjZqG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/xa21KI.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/7JkC1c.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/B3BGLf.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/KGASgM.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/oxVMCm.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/3Ys2Tv.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/AmMaZa.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/QMnTz4.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/4NhGh8.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/LDdxwk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/yOm5gB.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/XLBtn4.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/6pOi1I.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/OjlSax.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/DfsRHn.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/1Kf473.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/hauYWD.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/oV2nd7.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/JKfRTR.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/E7xH8J.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/vrgSlp.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/SyegLO.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/w83AEW.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/hCS05n.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/sRSC9H.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/hwIC8w.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/pkeLmx.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/nlDkzj.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/BW01fy.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/KppHVx.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/U37CQg.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Sn6TlC.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/3cJUI0.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/BFlcls.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/mrco6i.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/o2qvrF.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/vmCH9G.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/oH2W1V.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ruEEGY.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/FNc4eS.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/M4InPj.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/2LUEsw.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/cSA8UD.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/APjmd5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/NqHanz.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/z1cNmk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/ZPAGoS.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/pPfV8k.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/TtJxf1.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/2Q0YwJ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/SCRtS9.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/RThD2D.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/3FDv33.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/63kr8m.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/wzHt42.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Nu0EWr.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/8YR4XE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/azF7ax.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/aSb6cm.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/yIe5qk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/HtEZrl.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/8bqtEW.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/ElZlMB.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Ft8tN1.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/UVKkU3.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/DYo9kt.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/V7SLvF.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/I1wn9f.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/2mTteg.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/IW1ggi.png"
    };

    /**
     * No thumbnail addresses exist for the animals category, so the 8 slots stay null. 8 is the size
     * Apps.getRandUrl needs, as it reads index 7. A null cover is shown by
     * AsynImageLoader.displayImage as a random color.
     */
    public static String[] animalsIc = new String[8];
}
