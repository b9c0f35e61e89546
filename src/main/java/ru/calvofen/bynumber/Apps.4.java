package ru.calvofen.bynumber;

/**
 * Holds four picture categories, each as two parallel arrays: a remote thumbnail list ending in Ic
 * and a local path list without it. Every pair has the same length, so position i in one matches
 * position i in the other. Adding, removing or reordering an entry in one array without the same
 * change in its partner shifts every later match by one. The fields are public, static and not
 * final, so any code can reassign them or overwrite entries at runtime. The pairing then rests on
 * every writer keeping both sides in step.
 */
public class Apps {
    /**
     * Thumbnail list for the scenary category: 32 entries, the same count as scenary. Entry i is
     * meant to go with scenary[i], so scenaryIc[0] pairs with scenery/720_scenery1.png and
     * scenaryIc[31] with scenery/720_scenery32.png. The entries are remote addresses, so showing
     * one depends on network access, unlike the local paths in scenary.
     */
    public static String[] scenaryIc ={
            "https://imagizer.imageshack.com/v2/150x100q90/923/NS9k3T.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/zEDprK.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/NMPsQ5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/rod71z.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/WIl0Vs.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/AElp6c.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/yqR7eP.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Y9az5C.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/BxstVo.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/r57lKS.png",

            "https://imagizer.imageshack.com/v2/150x100q90/922/Bl6F6X.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/n6sr49.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/YwuQc5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/0ByIiW.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/MYAJs2.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/Opnonq.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/6frWBK.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/7X4gBy.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/PoDe1B.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/l0GQmb.png",

            "https://imagizer.imageshack.com/v2/150x100q90/924/960Mh8.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/fCzTPw.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/ZH6Ieo.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/jDMxlX.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/WiXRiJ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Ww7goc.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/6MlIpl.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/XV9Z4b.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/a1RLew.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/JUwUIC.png",

            "https://imagizer.imageshack.com/v2/150x100q90/923/2pruCg.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/XG55tx.png"
    };
    /**
     * Local paths for the scenary category, numbered from 1, so index i holds file number i + 1;
     * scenary[9] is 720_scenery10.png. The comma after the last entry is allowed by Java and adds
     * no element, so the length stays 32, matching scenaryIc. The blank lines only group the
     * entries visually and have no effect on indexes. The directory and file prefix are spelled
     * scenery here, unlike the field name.
     */
    public static String[] scenary={
            "scenery/720_scenery1.png",
            "scenery/720_scenery2.png",
            "scenery/720_scenery3.png",
            "scenery/720_scenery4.png",
            "scenery/720_scenery5.png",
            "scenery/720_scenery6.png",
            "scenery/720_scenery7.png",
            "scenery/720_scenery8.png",
            "scenery/720_scenery9.png",
            "scenery/720_scenery10.png",
            "scenery/720_scenery11.png",
            "scenery/720_scenery12.png",
            "scenery/720_scenery13.png",
            "scenery/720_scenery14.png",
            "scenery/720_scenery15.png",
            "scenery/720_scenery16.png",

            "scenery/720_scenery17.png",
            "scenery/720_scenery18.png",
            "scenery/720_scenery19.png",
            "scenery/720_scenery20.png",
            "scenery/720_scenery21.png",
            "scenery/720_scenery22.png",
            "scenery/720_scenery23.png",
            "scenery/720_scenery24.png",
            "scenery/720_scenery25.png",
            "scenery/720_scenery26.png",

            "scenery/720_scenery27.png",
            "scenery/720_scenery28.png",
            "scenery/720_scenery29.png",
            "scenery/720_scenery30.png",
            "scenery/720_scenery31.png",
            "scenery/720_scenery32.png",
    };
    /**
     * Thumbnail list for the people category: 45 entries, in ten-line groups with five in the
     * last. It must stay the same length and in the same order as people. For example,
     * peopleIc[44] goes with people/720_people45.png.
     */
    public static String[] peopleIc ={
            "https://imagizer.imageshack.com/v2/150x100q90/923/ZUqA0r.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/vexIZ5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/yMIUW2.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/jonoCX.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/OPlDu5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Y1ijkD.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/hbId0E.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/lzFatE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/QcN7iV.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/zwj7yz.png",

            "https://imagizer.imageshack.com/v2/150x100q90/924/sQGpq6.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/WnxpnS.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/4qdlBP.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/GByCRY.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/lwOJKU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/3youYq.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Zr8JpA.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/5foS1t.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ln5yN2.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ACc21w.png",

            "https://imagizer.imageshack.com/v2/150x100q90/924/iiDTaU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/YZ3p5z.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/W2vRS5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/zB3PIF.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/VxMyvu.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/tsG0FQ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/Eis3zj.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/FnHBwO.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/kHw6z1.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/QVWM5f.png",

            "https://imagizer.imageshack.com/v2/150x100q90/922/12RxNf.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/AsYKa5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/LqYKc5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/sUGJTE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/IPo7ti.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/TRQxfl.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/iKXyaG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/9nHJAt.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/u6oCY1.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/s0Mvzz.png",

            "https://imagizer.imageshack.com/v2/150x100q90/923/7Be0FU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/42yW8S.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/RSAh8i.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/SRqU6b.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/TFH10J.png"
    };
    /**
     * Local paths for the people category: 45 entries, with index i holding 720_people(i + 1).png.
     * The comma after the last path and the blank line that follows it are both ignored by Java,
     * so the length is still 45, matching peopleIc.
     */
    public static String[] people = {
            "people/720_people1.png",
            "people/720_people2.png",
            "people/720_people3.png",
            "people/720_people4.png",
            "people/720_people5.png",
            "people/720_people6.png",
            "people/720_people7.png",
            "people/720_people8.png",
            "people/720_people9.png",
            "people/720_people10.png",

            "people/720_people11.png",
            "people/720_people12.png",
            "people/720_people13.png",
            "people/720_people14.png",
            "people/720_people15.png",
            "people/720_people16.png",
            "people/720_people17.png",
            "people/720_people18.png",
            "people/720_people19.png",
            "people/720_people20.png",

            "people/720_people21.png",
            "people/720_people22.png",
            "people/720_people23.png",
            "people/720_people24.png",
            "people/720_people25.png",
            "people/720_people26.png",
            "people/720_people27.png",
            "people/720_people28.png",
            "people/720_people29.png",
            "people/720_people30.png",

            "people/720_people31.png",
            "people/720_people32.png",
            "people/720_people33.png",
            "people/720_people34.png",
            "people/720_people35.png",
            "people/720_people36.png",
            "people/720_people37.png",
            "people/720_people38.png",
            "people/720_people39.png",
            "people/720_people40.png",

            "people/720_people41.png",
            "people/720_people42.png",
            "people/720_people43.png",
            "people/720_people44.png",
            "people/720_people45.png",

    };
    /**
     * Thumbnail list for the love category: 40 entries in four groups of ten, matching love one
     * for one. The comma after the final entry adds no element.
     */
    public static String[] loveIc = {
            "https://imagizer.imageshack.com/v2/150x100q90/924/cCDDWn.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/8aoiPQ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Mohx2x.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/vWSctd.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/xPpOc5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/55zE3J.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/M4Jfw5.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/kgM4QK.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/GvT1gQ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/rRhoRO.png",

            "https://imagizer.imageshack.com/v2/150x100q90/923/I15tbL.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/vNs7tA.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/VPEzDd.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/Yw9tpq.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/QU21yj.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/eHktoO.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/eHauEq.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/Se8ULG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/LMMvaz.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/sj4mVX.png",

            "https://imagizer.imageshack.com/v2/150x100q90/924/eNPcWS.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/IfM56A.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/D2KhkP.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/qhwtcx.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/symbsa.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/L3Yy3l.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/zBPfeF.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/vy9lLD.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/D0YrUU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/QA2JZH.png",

            "https://imagizer.imageshack.com/v2/150x100q90/922/g9kwwa.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/3SaduH.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/kFu58i.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/NUCBUc.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/10zTw7.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ng9qXP.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/XJiL15.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/qDh8iO.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/hIXhKJ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/dsAp3l.png",
    };
    /**
     * Local paths for the love category: 40 entries, so the highest valid index is 39, which holds
     * 720_love40.png. Any index taken from loveIc is valid here only while both arrays keep 40
     * entries.
     */
    public static String[] love = {
            "love/720_love1.png",
            "love/720_love2.png",
            "love/720_love3.png",
            "love/720_love4.png",
            "love/720_love5.png",
            "love/720_love6.png",
            "love/720_love7.png",
            "love/720_love8.png",
            "love/720_love9.png",
            "love/720_love10.png",

            "love/720_love11.png",
            "love/720_love12.png",
            "love/720_love13.png",
            "love/720_love14.png",
            "love/720_love15.png",
            "love/720_love16.png",
            "love/720_love17.png",
            "love/720_love18.png",
            "love/720_love19.png",
            "love/720_love20.png",

            "love/720_love21.png",
            "love/720_love22.png",
            "love/720_love23.png",
            "love/720_love24.png",
            "love/720_love25.png",
            "love/720_love26.png",
            "love/720_love27.png",
            "love/720_love28.png",
            "love/720_love29.png",
            "love/720_love30.png",

            "love/720_love31.png",
            "love/720_love32.png",
            "love/720_love33.png",
            "love/720_love34.png",
            "love/720_love35.png",
            "love/720_love36.png",
            "love/720_love37.png",
            "love/720_love38.png",
            "love/720_love39.png",
            "love/720_love40.png",
    };
    /**
     * Thumbnail list for the food category: 29 entries, in two groups of ten and a last group of
     * nine. This matches the 29 paths in food. The blank line before the closing brace adds
     * nothing.
     */
    public static String[] foodIc = {
            "https://imagizer.imageshack.com/v2/150x100q90/924/Fv1ikk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/6pPnaG.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/LcPiAU.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/c80Kpd.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/s09gb1.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/ZsklYL.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/hQfvlk.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/jaPItg.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/2Oy3CW.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/r5EMlP.png",

            "https://imagizer.imageshack.com/v2/150x100q90/924/kszH6H.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/6uRh3a.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/mfNX6l.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/qf95AA.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/2sJtTu.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/tdRpVX.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/Gdx7Pv.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/KDbzN6.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/uSx7Os.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/rXF03V.png",

            "https://imagizer.imageshack.com/v2/150x100q90/923/mYCSuQ.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/Bd2Km9.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/kPJ2yc.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/mnqi2S.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/mFSppE.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/PCES7X.png",
            "https://imagizer.imageshack.com/v2/150x100q90/923/WLHPUr.png",
            "https://imagizer.imageshack.com/v2/150x100q90/924/v3p624.png",
            "https://imagizer.imageshack.com/v2/150x100q90/922/H5K4ls.png"

    };
    /**
     * Local paths for the food category: 29 entries, numbered 720_food1.png to 720_food29.png at
     * indexes 0 to 28. This is the shortest category here. A loop that uses a fixed count taken
     * from a larger category would run past index 28 and throw ArrayIndexOutOfBoundsException, so
     * bounds should come from food.length.
     */
    public static String[] food = {
            "food/720_food1.png",
            "food/720_food2.png",
            "food/720_food3.png",
            "food/720_food4.png",
            "food/720_food5.png",
            "food/720_food6.png",
            "food/720_food7.png",
            "food/720_food8.png",
            "food/720_food9.png",
            "food/720_food10.png",

            "food/720_food11.png",
            "food/720_food12.png",
            "food/720_food13.png",
            "food/720_food14.png",
            "food/720_food15.png",
            "food/720_food16.png",
            "food/720_food17.png",
            "food/720_food18.png",
            "food/720_food19.png",
            "food/720_food20.png",

            "food/720_food21.png",
            "food/720_food22.png",
            "food/720_food23.png",
            "food/720_food24.png",
            "food/720_food25.png",
            "food/720_food26.png",
            "food/720_food27.png",
            "food/720_food28.png",
            "food/720_food29.png",
    };
}
