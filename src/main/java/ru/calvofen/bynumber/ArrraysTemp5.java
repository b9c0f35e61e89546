/*
 * Holds two fixed tables of image URL strings, each an https link to a .png file, in public static
 * arrays that are filled once when the class is initialized. Each array is declared with its exact
 * length and then filled slot by slot in the static block that follows it. As filled here, no slot
 * is left null, so any index from zero to length minus one gives a string. The JVM runs the two
 * field initializers and the two static blocks in source order the first time the class is used,
 * so both tables are complete before outside code can read them.
 */
package ru.calvofen.bynumber;

/**
 * The class has no instance state and no methods, and every member is static, so it is used
 * through the class name. Its implicit public constructor only creates an empty object that gives
 * no extra access to the tables.
 */
public class ArrraysTemp5 {


    /**
     * Length 251 matches the block below, which fills indices 0 through 250, one per line. If an
     * entry is added, the size here must grow with it, because writing MandalasIc[251] would throw
     * ArrayIndexOutOfBoundsException inside the static initializer. The field is public and not
     * final, so other code may replace the whole array or single entries, and every reader then
     * sees the change. Writes made after class initialization have no ordering guarantee between
     * threads.
     */
    public static String[] MandalasIc = new String[251];

    static {
        // Each line writes exactly one slot, and the bracketed index rises by one per line, so a
        // line's slot and its position in the block agree. A skipped index would leave that slot
        // null, and a repeated index would silently overwrite the earlier string. Keeping the
        // strict one-up order makes both mistakes easy to spot when entries are edited.
        MandalasIc[0] = "https://imagizer.imageshack.com/v2/150x100q90/924/El75V3.png";
        MandalasIc[1] = "https://imagizer.imageshack.com/v2/150x100q90/923/eyBA3N.png";
        MandalasIc[2] = "https://imagizer.imageshack.com/v2/150x100q90/923/YA0YpA.png";
        MandalasIc[3] = "https://imagizer.imageshack.com/v2/150x100q90/922/z8NYqH.png";
        MandalasIc[4] = "https://imagizer.imageshack.com/v2/150x100q90/924/eJgMkt.png";
        MandalasIc[5] = "https://imagizer.imageshack.com/v2/150x100q90/922/TYn34D.png";
        MandalasIc[6] = "https://imagizer.imageshack.com/v2/150x100q90/924/m4qbpJ.png";
        MandalasIc[7] = "https://imagizer.imageshack.com/v2/150x100q90/923/bCy2Fo.png";
        MandalasIc[8] = "https://imagizer.imageshack.com/v2/150x100q90/923/qInx0Z.png";
        MandalasIc[9] = "https://imagizer.imageshack.com/v2/150x100q90/924/FhwcpJ.png";
        MandalasIc[10] = "https://imagizer.imageshack.com/v2/150x100q90/922/p9nxrb.png";
        MandalasIc[11] = "https://imagizer.imageshack.com/v2/150x100q90/923/lwoDfO.png";
        MandalasIc[12] = "https://imagizer.imageshack.com/v2/150x100q90/924/So40aL.png";
        MandalasIc[13] = "https://imagizer.imageshack.com/v2/150x100q90/922/BNtCHg.png";
        MandalasIc[14] = "https://imagizer.imageshack.com/v2/150x100q90/923/yqni9d.png";
        MandalasIc[15] = "https://imagizer.imageshack.com/v2/150x100q90/924/M4NLqh.png";
        MandalasIc[16] = "https://imagizer.imageshack.com/v2/150x100q90/924/0eCYSF.png";
        MandalasIc[17] = "https://imagizer.imageshack.com/v2/150x100q90/923/4BVX4P.png";
        MandalasIc[18] = "https://imagizer.imageshack.com/v2/150x100q90/922/Q3Uy3V.png";
        MandalasIc[19] = "https://imagizer.imageshack.com/v2/150x100q90/924/9uqbpM.png";
        MandalasIc[20] = "https://imagizer.imageshack.com/v2/150x100q90/923/TuAI2G.png";
        MandalasIc[21] = "https://imagizer.imageshack.com/v2/150x100q90/924/q09kaO.png";
        MandalasIc[22] = "https://imagizer.imageshack.com/v2/150x100q90/922/o4A4rS.png";
        MandalasIc[23] = "https://imagizer.imageshack.com/v2/150x100q90/923/ja4XDk.png";
        MandalasIc[24] = "https://imagizer.imageshack.com/v2/150x100q90/924/5ysqFi.png";
        MandalasIc[25] = "https://imagizer.imageshack.com/v2/150x100q90/922/bZ062G.png";
        MandalasIc[26] = "https://imagizer.imageshack.com/v2/150x100q90/923/4B2zv7.png";
        MandalasIc[27] = "https://imagizer.imageshack.com/v2/150x100q90/922/ExY9np.png";
        MandalasIc[28] = "https://imagizer.imageshack.com/v2/150x100q90/924/gmM6Xd.png";
        MandalasIc[29] = "https://imagizer.imageshack.com/v2/150x100q90/923/IXfn88.png";
        MandalasIc[30] = "https://imagizer.imageshack.com/v2/150x100q90/924/39ojIt.png";
        MandalasIc[31] = "https://imagizer.imageshack.com/v2/150x100q90/922/RMYMry.png";
        MandalasIc[32] = "https://imagizer.imageshack.com/v2/150x100q90/923/m5Ptr9.png";
        MandalasIc[33] = "https://imagizer.imageshack.com/v2/150x100q90/924/msecwq.png";
        MandalasIc[34] = "https://imagizer.imageshack.com/v2/150x100q90/922/mLwHYn.png";
        MandalasIc[35] = "https://imagizer.imageshack.com/v2/150x100q90/923/ZgnWy8.png";
        MandalasIc[36] = "https://imagizer.imageshack.com/v2/150x100q90/924/FBPCrI.png";
        MandalasIc[37] = "https://imagizer.imageshack.com/v2/150x100q90/922/qiuxDN.png";
        MandalasIc[38] = "https://imagizer.imageshack.com/v2/150x100q90/923/fJDpli.png";
        MandalasIc[39] = "https://imagizer.imageshack.com/v2/150x100q90/924/lxyiUW.png";
        MandalasIc[40] = "https://imagizer.imageshack.com/v2/150x100q90/923/SHE7Fv.png";
        MandalasIc[41] = "https://imagizer.imageshack.com/v2/150x100q90/922/oqtPjJ.png";
        MandalasIc[42] = "https://imagizer.imageshack.com/v2/150x100q90/924/am41ae.png";
        MandalasIc[43] = "https://imagizer.imageshack.com/v2/150x100q90/922/Wc37Cl.png";
        MandalasIc[44] = "https://imagizer.imageshack.com/v2/150x100q90/923/ce1ZUO.png";
        MandalasIc[45] = "https://imagizer.imageshack.com/v2/150x100q90/924/cGXIsE.png";
        MandalasIc[46] = "https://imagizer.imageshack.com/v2/150x100q90/922/T4fGtg.png";
        MandalasIc[47] = "https://imagizer.imageshack.com/v2/150x100q90/923/5VHok9.png";
        MandalasIc[48] = "https://imagizer.imageshack.com/v2/150x100q90/924/PxKvFS.png";
        MandalasIc[49] = "https://imagizer.imageshack.com/v2/150x100q90/923/8R7Y48.png";
        // Each value is a string literal, so the JVM interns it. Identical literals anywhere in
        // the program share one String object, but equals, not ==, is still the test to use when
        // matching a URL that came from elsewhere.
        MandalasIc[50] = "https://imagizer.imageshack.com/v2/150x100q90/924/xNT2Xw.png";
        MandalasIc[51] = "https://imagizer.imageshack.com/v2/150x100q90/922/EBDDOq.png";
        MandalasIc[52] = "https://imagizer.imageshack.com/v2/150x100q90/923/jxoB0m.png";
        MandalasIc[53] = "https://imagizer.imageshack.com/v2/150x100q90/922/I402KU.png";
        MandalasIc[54] = "https://imagizer.imageshack.com/v2/150x100q90/924/MjJG9f.png";
        MandalasIc[55] = "https://imagizer.imageshack.com/v2/150x100q90/923/UrUYtB.png";
        MandalasIc[56] = "https://imagizer.imageshack.com/v2/150x100q90/924/cLKy9H.png";
        MandalasIc[57] = "https://imagizer.imageshack.com/v2/150x100q90/922/yuSd5I.png";
        MandalasIc[58] = "https://imagizer.imageshack.com/v2/150x100q90/924/8EM2AJ.png";
        MandalasIc[59] = "https://imagizer.imageshack.com/v2/150x100q90/922/El3Qp6.png";
        MandalasIc[60] = "https://imagizer.imageshack.com/v2/150x100q90/923/Jj68x9.png";
        MandalasIc[61] = "https://imagizer.imageshack.com/v2/150x100q90/924/2Dxyhi.png";
        MandalasIc[62] = "https://imagizer.imageshack.com/v2/150x100q90/922/O10T2L.png";
        MandalasIc[63] = "https://imagizer.imageshack.com/v2/150x100q90/923/R7XXVD.png";
        MandalasIc[64] = "https://imagizer.imageshack.com/v2/150x100q90/924/DD9q9u.png";
        MandalasIc[65] = "https://imagizer.imageshack.com/v2/150x100q90/923/mvinDe.png";
        MandalasIc[66] = "https://imagizer.imageshack.com/v2/150x100q90/922/FUPjS2.png";
        MandalasIc[67] = "https://imagizer.imageshack.com/v2/150x100q90/924/ZuFP5e.png";
        MandalasIc[68] = "https://imagizer.imageshack.com/v2/150x100q90/922/fLMWEX.png";
        MandalasIc[69] = "https://imagizer.imageshack.com/v2/150x100q90/923/qMViaJ.png";
        MandalasIc[70] = "https://imagizer.imageshack.com/v2/150x100q90/922/7zfSM3.png";
        MandalasIc[71] = "https://imagizer.imageshack.com/v2/150x100q90/923/rl3Kbd.png";
        MandalasIc[72] = "https://imagizer.imageshack.com/v2/150x100q90/924/YHx1UU.png";
        MandalasIc[73] = "https://imagizer.imageshack.com/v2/150x100q90/922/xfun78.png";
        MandalasIc[74] = "https://imagizer.imageshack.com/v2/150x100q90/922/5K1zJB.png";
        MandalasIc[75] = "https://imagizer.imageshack.com/v2/150x100q90/924/ZqNq7Q.png";
        MandalasIc[76] = "https://imagizer.imageshack.com/v2/150x100q90/923/yzb2FN.png";
        MandalasIc[77] = "https://imagizer.imageshack.com/v2/150x100q90/923/aQrnEp.png";
        MandalasIc[78] = "https://imagizer.imageshack.com/v2/150x100q90/924/F6Mbqx.png";
        MandalasIc[79] = "https://imagizer.imageshack.com/v2/150x100q90/923/VpE5a6.png";
        MandalasIc[80] = "https://imagizer.imageshack.com/v2/150x100q90/922/VaCXQz.png";
        MandalasIc[81] = "https://imagizer.imageshack.com/v2/150x100q90/924/1gGzQt.png";
        MandalasIc[82] = "https://imagizer.imageshack.com/v2/150x100q90/923/U1Cq29.png";
        MandalasIc[83] = "https://imagizer.imageshack.com/v2/150x100q90/922/VvpC7B.png";
        MandalasIc[84] = "https://imagizer.imageshack.com/v2/150x100q90/923/7OSp9F.png";
        MandalasIc[85] = "https://imagizer.imageshack.com/v2/150x100q90/924/IM5cKd.png";
        MandalasIc[86] = "https://imagizer.imageshack.com/v2/150x100q90/922/fIAfHD.png";
        MandalasIc[87] = "https://imagizer.imageshack.com/v2/150x100q90/923/1XCfcA.png";
        MandalasIc[88] = "https://imagizer.imageshack.com/v2/150x100q90/924/Y52ZYk.png";
        MandalasIc[89] = "https://imagizer.imageshack.com/v2/150x100q90/922/ho0gDe.png";
        MandalasIc[90] = "https://imagizer.imageshack.com/v2/150x100q90/922/818xHG.png";
        MandalasIc[91] = "https://imagizer.imageshack.com/v2/150x100q90/922/asvbbK.png";
        MandalasIc[92] = "https://imagizer.imageshack.com/v2/150x100q90/923/ShGfiA.png";
        MandalasIc[93] = "https://imagizer.imageshack.com/v2/150x100q90/922/Wwj8UU.png";
        MandalasIc[94] = "https://imagizer.imageshack.com/v2/150x100q90/922/BFPp0L.png";
        MandalasIc[95] = "https://imagizer.imageshack.com/v2/150x100q90/923/2rIA2n.png";
        MandalasIc[96] = "https://imagizer.imageshack.com/v2/150x100q90/924/aIOLcY.png";
        MandalasIc[97] = "https://imagizer.imageshack.com/v2/150x100q90/922/RRCQcC.png";
        MandalasIc[98] = "https://imagizer.imageshack.com/v2/150x100q90/924/U4PiZ7.png";
        MandalasIc[99] = "https://imagizer.imageshack.com/v2/150x100q90/923/MudB8l.png";
        MandalasIc[100] = "https://imagizer.imageshack.com/v2/150x100q90/922/TViDnT.png";
        MandalasIc[101] = "https://imagizer.imageshack.com/v2/150x100q90/923/QQO6M5.png";
        MandalasIc[102] = "https://imagizer.imageshack.com/v2/150x100q90/924/NT0VLi.png";
        MandalasIc[103] = "https://imagizer.imageshack.com/v2/150x100q90/923/wLwudT.png";
        MandalasIc[104] = "https://imagizer.imageshack.com/v2/150x100q90/922/jKORJ0.png";
        MandalasIc[105] = "https://imagizer.imageshack.com/v2/150x100q90/924/waqXRs.png";
        MandalasIc[106] = "https://imagizer.imageshack.com/v2/150x100q90/922/SbUz7Z.png";
        MandalasIc[107] = "https://imagizer.imageshack.com/v2/150x100q90/922/Qwsgri.png";
        MandalasIc[108] = "https://imagizer.imageshack.com/v2/150x100q90/923/kjXw1f.png";
        MandalasIc[109] = "https://imagizer.imageshack.com/v2/150x100q90/924/GNZ2DR.png";
        MandalasIc[110] = "https://imagizer.imageshack.com/v2/150x100q90/923/guKtVO.png";
        MandalasIc[111] = "https://imagizer.imageshack.com/v2/150x100q90/923/7ONnvP.png";
        MandalasIc[112] = "https://imagizer.imageshack.com/v2/150x100q90/922/5vAEMd.png";
        MandalasIc[113] = "https://imagizer.imageshack.com/v2/150x100q90/923/xoV0oP.png";
        MandalasIc[114] = "https://imagizer.imageshack.com/v2/150x100q90/924/tInNwc.png";
        MandalasIc[115] = "https://imagizer.imageshack.com/v2/150x100q90/922/rHuDq1.png";
        MandalasIc[116] = "https://imagizer.imageshack.com/v2/150x100q90/924/1VwOtS.png";
        MandalasIc[117] = "https://imagizer.imageshack.com/v2/150x100q90/923/yqpi6e.png";
        MandalasIc[118] = "https://imagizer.imageshack.com/v2/150x100q90/924/bIBuoT.png";
        MandalasIc[119] = "https://imagizer.imageshack.com/v2/150x100q90/922/EA9jqb.png";
        MandalasIc[120] = "https://imagizer.imageshack.com/v2/150x100q90/923/FbSahu.png";
        MandalasIc[121] = "https://imagizer.imageshack.com/v2/150x100q90/924/GusldY.png";
        MandalasIc[122] = "https://imagizer.imageshack.com/v2/150x100q90/922/0QQgoG.png";
        MandalasIc[123] = "https://imagizer.imageshack.com/v2/150x100q90/924/CPn4x8.png";
        MandalasIc[124] = "https://imagizer.imageshack.com/v2/150x100q90/922/xP6jKS.png";
        // Entries are independent strings with no shared prefix constant, so changing one slot
        // affects only that index. Updating many entries at once means editing each line on its
        // own.
        MandalasIc[125] = "https://imagizer.imageshack.com/v2/150x100q90/924/MFaV2r.png";
        MandalasIc[126] = "https://imagizer.imageshack.com/v2/150x100q90/923/VUzuk9.png";
        MandalasIc[127] = "https://imagizer.imageshack.com/v2/150x100q90/922/xOXn9R.png";
        MandalasIc[128] = "https://imagizer.imageshack.com/v2/150x100q90/924/9wwMD3.png";
        MandalasIc[129] = "https://imagizer.imageshack.com/v2/150x100q90/923/Y4aBuo.png";
        MandalasIc[130] = "https://imagizer.imageshack.com/v2/150x100q90/924/f5aXYu.png";
        MandalasIc[131] = "https://imagizer.imageshack.com/v2/150x100q90/922/YPJfI2.png";
        MandalasIc[132] = "https://imagizer.imageshack.com/v2/150x100q90/923/ftu6CJ.png";
        MandalasIc[133] = "https://imagizer.imageshack.com/v2/150x100q90/924/WZbdL4.png";
        MandalasIc[134] = "https://imagizer.imageshack.com/v2/150x100q90/924/k9TWey.png";
        MandalasIc[135] = "https://imagizer.imageshack.com/v2/150x100q90/923/3EXhnV.png";
        MandalasIc[136] = "https://imagizer.imageshack.com/v2/150x100q90/924/rNfPZG.png";
        MandalasIc[137] = "https://imagizer.imageshack.com/v2/150x100q90/923/LyZ6We.png";
        MandalasIc[138] = "https://imagizer.imageshack.com/v2/150x100q90/922/TpkQWj.png";
        MandalasIc[139] = "https://imagizer.imageshack.com/v2/150x100q90/924/r1jNCY.png";
        MandalasIc[140] = "https://imagizer.imageshack.com/v2/150x100q90/922/EEeECU.png";
        MandalasIc[141] = "https://imagizer.imageshack.com/v2/150x100q90/924/Vg5dg2.png";
        MandalasIc[142] = "https://imagizer.imageshack.com/v2/150x100q90/923/ORBFkd.png";
        MandalasIc[143] = "https://imagizer.imageshack.com/v2/150x100q90/922/wmtWc4.png";
        MandalasIc[144] = "https://imagizer.imageshack.com/v2/150x100q90/924/xxcoxO.png";
        MandalasIc[145] = "https://imagizer.imageshack.com/v2/150x100q90/923/TR2yZ2.png";
        MandalasIc[146] = "https://imagizer.imageshack.com/v2/150x100q90/922/X7Fb9w.png";
        MandalasIc[147] = "https://imagizer.imageshack.com/v2/150x100q90/924/Yjm3FR.png";
        MandalasIc[148] = "https://imagizer.imageshack.com/v2/150x100q90/923/7F1AiO.png";
        MandalasIc[149] = "https://imagizer.imageshack.com/v2/150x100q90/922/Mfo14n.png";
        MandalasIc[150] = "https://imagizer.imageshack.com/v2/150x100q90/923/xfPcqq.png";
        MandalasIc[151] = "https://imagizer.imageshack.com/v2/150x100q90/924/n0qLdi.png";
        MandalasIc[152] = "https://imagizer.imageshack.com/v2/150x100q90/922/wCVMl5.png";
        MandalasIc[153] = "https://imagizer.imageshack.com/v2/150x100q90/924/QfQ0Gj.png";
        MandalasIc[154] = "https://imagizer.imageshack.com/v2/150x100q90/923/CKngs7.png";
        MandalasIc[155] = "https://imagizer.imageshack.com/v2/150x100q90/922/PyR3yW.png";
        MandalasIc[156] = "https://imagizer.imageshack.com/v2/150x100q90/923/jzPG8m.png";
        MandalasIc[157] = "https://imagizer.imageshack.com/v2/150x100q90/924/c1Jy53.png";
        MandalasIc[158] = "https://imagizer.imageshack.com/v2/150x100q90/922/2OQx3I.png";
        MandalasIc[159] = "https://imagizer.imageshack.com/v2/150x100q90/923/pK1s7d.png";
        MandalasIc[160] = "https://imagizer.imageshack.com/v2/150x100q90/922/21m65e.png";
        MandalasIc[161] = "https://imagizer.imageshack.com/v2/150x100q90/924/lXhfl8.png";
        MandalasIc[162] = "https://imagizer.imageshack.com/v2/150x100q90/924/5kCQNt.png";
        MandalasIc[163] = "https://imagizer.imageshack.com/v2/150x100q90/923/ssfpro.png";
        MandalasIc[164] = "https://imagizer.imageshack.com/v2/150x100q90/922/hBZwje.png";
        MandalasIc[165] = "https://imagizer.imageshack.com/v2/150x100q90/924/ezJqk9.png";
        MandalasIc[166] = "https://imagizer.imageshack.com/v2/150x100q90/923/zV0a3h.png";
        MandalasIc[167] = "https://imagizer.imageshack.com/v2/150x100q90/922/B9AK8C.png";
        MandalasIc[168] = "https://imagizer.imageshack.com/v2/150x100q90/924/9zLag1.png";
        MandalasIc[169] = "https://imagizer.imageshack.com/v2/150x100q90/923/BgLq55.png";
        MandalasIc[170] = "https://imagizer.imageshack.com/v2/150x100q90/923/VVRr4D.png";
        MandalasIc[171] = "https://imagizer.imageshack.com/v2/150x100q90/922/YzABTR.png";
        MandalasIc[172] = "https://imagizer.imageshack.com/v2/150x100q90/922/yud5L3.png";
        MandalasIc[173] = "https://imagizer.imageshack.com/v2/150x100q90/924/d8fP6R.png";
        MandalasIc[174] = "https://imagizer.imageshack.com/v2/150x100q90/923/48uvuX.png";
        MandalasIc[175] = "https://imagizer.imageshack.com/v2/150x100q90/923/xTy5KW.png";
        MandalasIc[176] = "https://imagizer.imageshack.com/v2/150x100q90/922/qYzyhl.png";
        MandalasIc[177] = "https://imagizer.imageshack.com/v2/150x100q90/924/oa2jNJ.png";
        MandalasIc[178] = "https://imagizer.imageshack.com/v2/150x100q90/924/xr46Wk.png";
        MandalasIc[179] = "https://imagizer.imageshack.com/v2/150x100q90/923/dVEoHi.png";
        MandalasIc[180] = "https://imagizer.imageshack.com/v2/150x100q90/922/hYV8zf.png";
        MandalasIc[181] = "https://imagizer.imageshack.com/v2/150x100q90/924/331hQy.png";
        MandalasIc[182] = "https://imagizer.imageshack.com/v2/150x100q90/923/cspnGF.png";
        MandalasIc[183] = "https://imagizer.imageshack.com/v2/150x100q90/922/ylFnWK.png";
        MandalasIc[184] = "https://imagizer.imageshack.com/v2/150x100q90/924/MDkDSy.png";
        MandalasIc[185] = "https://imagizer.imageshack.com/v2/150x100q90/923/EPvLO0.png";
        MandalasIc[186] = "https://imagizer.imageshack.com/v2/150x100q90/922/nxvCjp.png";
        MandalasIc[187] = "https://imagizer.imageshack.com/v2/150x100q90/924/7hFWT1.png";
        MandalasIc[188] = "https://imagizer.imageshack.com/v2/150x100q90/923/w7WaE4.png";
        MandalasIc[189] = "https://imagizer.imageshack.com/v2/150x100q90/922/ALdrEn.png";
        // Reading MandalasIc[i] for i outside 0 to 250, for example 251 or -1, throws
        // ArrayIndexOutOfBoundsException. Using MandalasIc.length as the loop or random-pick bound
        // keeps callers correct when the size above changes. For example, an index taken as a
        // value modulo 251 always lands in range.
        MandalasIc[190] = "https://imagizer.imageshack.com/v2/150x100q90/923/vBgtyf.png";
        MandalasIc[191] = "https://imagizer.imageshack.com/v2/150x100q90/924/7TM3mv.png";
        MandalasIc[192] = "https://imagizer.imageshack.com/v2/150x100q90/922/HeWTma.png";
        MandalasIc[193] = "https://imagizer.imageshack.com/v2/150x100q90/924/6HbtCI.png";
        MandalasIc[194] = "https://imagizer.imageshack.com/v2/150x100q90/923/VQTDqh.png";
        MandalasIc[195] = "https://imagizer.imageshack.com/v2/150x100q90/922/ObVoxq.png";
        MandalasIc[196] = "https://imagizer.imageshack.com/v2/150x100q90/924/dSwef0.png";
        MandalasIc[197] = "https://imagizer.imageshack.com/v2/150x100q90/922/ZQLYzy.png";
        MandalasIc[198] = "https://imagizer.imageshack.com/v2/150x100q90/924/9YbJcx.png";
        MandalasIc[199] = "https://imagizer.imageshack.com/v2/150x100q90/923/CtjXx2.png";
        MandalasIc[200] = "https://imagizer.imageshack.com/v2/150x100q90/923/ogbb0D.png";
        MandalasIc[201] = "https://imagizer.imageshack.com/v2/150x100q90/924/54gR4f.png";
        MandalasIc[202] = "https://imagizer.imageshack.com/v2/150x100q90/923/w3tJjM.png";
        MandalasIc[203] = "https://imagizer.imageshack.com/v2/150x100q90/923/HEhXdL.png";
        MandalasIc[204] = "https://imagizer.imageshack.com/v2/150x100q90/922/qVN10v.png";
        MandalasIc[205] = "https://imagizer.imageshack.com/v2/150x100q90/924/fcZtqp.png";
        MandalasIc[206] = "https://imagizer.imageshack.com/v2/150x100q90/924/muaOEa.png";
        MandalasIc[207] = "https://imagizer.imageshack.com/v2/150x100q90/922/m4TKwx.png";
        MandalasIc[208] = "https://imagizer.imageshack.com/v2/150x100q90/922/RoC9rD.png";
        MandalasIc[209] = "https://imagizer.imageshack.com/v2/150x100q90/922/BpXX34.png";
        MandalasIc[210] = "https://imagizer.imageshack.com/v2/150x100q90/924/KC9bLA.png";
        MandalasIc[211] = "https://imagizer.imageshack.com/v2/150x100q90/923/r0wuYr.png";
        MandalasIc[212] = "https://imagizer.imageshack.com/v2/150x100q90/922/XyJUkn.png";
        MandalasIc[213] = "https://imagizer.imageshack.com/v2/150x100q90/924/BEptCO.png";
        MandalasIc[214] = "https://imagizer.imageshack.com/v2/150x100q90/923/JbKOUb.png";
        MandalasIc[215] = "https://imagizer.imageshack.com/v2/150x100q90/922/OSUzEw.png";
        MandalasIc[216] = "https://imagizer.imageshack.com/v2/150x100q90/923/3Mh7Bb.png";
        MandalasIc[217] = "https://imagizer.imageshack.com/v2/150x100q90/922/VKzRXn.png";
        MandalasIc[218] = "https://imagizer.imageshack.com/v2/150x100q90/924/mPKdSN.png";
        MandalasIc[219] = "https://imagizer.imageshack.com/v2/150x100q90/923/L8tYuE.png";
        MandalasIc[220] = "https://imagizer.imageshack.com/v2/150x100q90/924/GF7MFD.png";
        MandalasIc[221] = "https://imagizer.imageshack.com/v2/150x100q90/922/1bj9oA.png";
        MandalasIc[222] = "https://imagizer.imageshack.com/v2/150x100q90/922/ukIhRf.png";
        MandalasIc[223] = "https://imagizer.imageshack.com/v2/150x100q90/924/RVZLFg.png";
        MandalasIc[224] = "https://imagizer.imageshack.com/v2/150x100q90/923/DRui0R.png";
        MandalasIc[225] = "https://imagizer.imageshack.com/v2/150x100q90/922/SnrjHJ.png";
        MandalasIc[226] = "https://imagizer.imageshack.com/v2/150x100q90/923/cl2f1s.png";
        MandalasIc[227] = "https://imagizer.imageshack.com/v2/150x100q90/922/QsxU7I.png";
        MandalasIc[228] = "https://imagizer.imageshack.com/v2/150x100q90/923/3J4pZm.png";
        MandalasIc[229] = "https://imagizer.imageshack.com/v2/150x100q90/922/5wGQgA.png";
        MandalasIc[230] = "https://imagizer.imageshack.com/v2/150x100q90/924/fad2z7.png";
        MandalasIc[231] = "https://imagizer.imageshack.com/v2/150x100q90/922/CFd1pD.png";
        MandalasIc[232] = "https://imagizer.imageshack.com/v2/150x100q90/924/gT0tlU.png";
        MandalasIc[233] = "https://imagizer.imageshack.com/v2/150x100q90/922/gjvViU.png";
        MandalasIc[234] = "https://imagizer.imageshack.com/v2/150x100q90/922/bxVEWS.png";
        MandalasIc[235] = "https://imagizer.imageshack.com/v2/150x100q90/924/WsY5Nx.png";
        MandalasIc[236] = "https://imagizer.imageshack.com/v2/150x100q90/923/zXC7Zj.png";
        MandalasIc[237] = "https://imagizer.imageshack.com/v2/150x100q90/923/366C3a.png";
        MandalasIc[238] = "https://imagizer.imageshack.com/v2/150x100q90/922/PPFIaF.png";
        MandalasIc[239] = "https://imagizer.imageshack.com/v2/150x100q90/924/P4kwuG.png";
        MandalasIc[240] = "https://imagizer.imageshack.com/v2/150x100q90/923/jlAjkI.png";
        MandalasIc[241] = "https://imagizer.imageshack.com/v2/150x100q90/922/Dv5lok.png";
        MandalasIc[242] = "https://imagizer.imageshack.com/v2/150x100q90/922/3GvF79.png";
        MandalasIc[243] = "https://imagizer.imageshack.com/v2/150x100q90/923/c0CXTS.png";
        MandalasIc[244] = "https://imagizer.imageshack.com/v2/150x100q90/924/aKeKM5.png";
        MandalasIc[245] = "https://imagizer.imageshack.com/v2/150x100q90/923/7gCY9J.png";
        MandalasIc[246] = "https://imagizer.imageshack.com/v2/150x100q90/924/AhAzSN.png";
        MandalasIc[247] = "https://imagizer.imageshack.com/v2/150x100q90/923/abuTe4.png";
        MandalasIc[248] = "https://imagizer.imageshack.com/v2/150x100q90/922/CPMXaZ.png";
        MandalasIc[249] = "https://imagizer.imageshack.com/v2/150x100q90/924/2KQZhw.png";
        // This is the last slot, index 250, which is 251 minus 1. After this line every one of the
        // 251 slots holds a string, so a loop from 0 to MandalasIc.length minus 1 never meets
        // null, unless other code has overwritten an entry.
        MandalasIc[250] = "https://imagizer.imageshack.com/v2/150x100q90/923/8XNjgs.png";

    }

    /**
     * Same layout as MandalasIc, with 83 slots filled 0 through 82 by the block below. It is
     * declared after the first block, so MandalasIc is already full when this array is created,
     * though neither table refers to the other. It is likewise public and not final, so its
     * contents can be changed from outside.
     */
    public static String[] PlacesIc = new String[83];

    static {
        // Reading PlacesIc[i] for i outside 0 to 82, for example 83 or -1, throws
        // ArrayIndexOutOfBoundsException. Bounding by PlacesIc.length (83) rather than a literal
        // keeps callers correct if entries are added and the size above is raised.
        PlacesIc[0] = "https://imagizer.imageshack.com/v2/150x100q90/923/yW3rUK.png";
        PlacesIc[1] = "https://imagizer.imageshack.com/v2/150x100q90/922/8DGoiP.png";
        PlacesIc[2] = "https://imagizer.imageshack.com/v2/150x100q90/922/gEKhJD.png";
        PlacesIc[3] = "https://imagizer.imageshack.com/v2/150x100q90/923/Z1IVpf.png";
        PlacesIc[4] = "https://imagizer.imageshack.com/v2/150x100q90/924/n0lUez.png";
        PlacesIc[5] = "https://imagizer.imageshack.com/v2/150x100q90/924/BRS3aQ.png";
        PlacesIc[6] = "https://imagizer.imageshack.com/v2/150x100q90/924/ElscDl.png";
        PlacesIc[7] = "https://imagizer.imageshack.com/v2/150x100q90/923/NeVHdr.png";
        PlacesIc[8] = "https://imagizer.imageshack.com/v2/150x100q90/924/hc2jHe.png";
        PlacesIc[9] = "https://imagizer.imageshack.com/v2/150x100q90/923/rNfMMH.png";
        PlacesIc[10] = "https://imagizer.imageshack.com/v2/150x100q90/923/zLp1qb.png";
        PlacesIc[11] = "https://imagizer.imageshack.com/v2/150x100q90/922/iA45H1.png";
        PlacesIc[12] = "https://imagizer.imageshack.com/v2/150x100q90/923/MtgKUL.png";
        PlacesIc[13] = "https://imagizer.imageshack.com/v2/150x100q90/923/61M8tA.png";
        PlacesIc[14] = "https://imagizer.imageshack.com/v2/150x100q90/923/FaKgIY.png";
        PlacesIc[15] = "https://imagizer.imageshack.com/v2/150x100q90/922/VtnMGS.png";
        PlacesIc[16] = "https://imagizer.imageshack.com/v2/150x100q90/923/TsvaAT.png";
        PlacesIc[17] = "https://imagizer.imageshack.com/v2/150x100q90/922/TrWkS2.png";
        PlacesIc[18] = "https://imagizer.imageshack.com/v2/150x100q90/924/OaJ2gB.png";
        PlacesIc[19] = "https://imagizer.imageshack.com/v2/150x100q90/922/zlsM1F.png";
        PlacesIc[20] = "https://imagizer.imageshack.com/v2/150x100q90/924/ZfxBGm.png";
        PlacesIc[21] = "https://imagizer.imageshack.com/v2/150x100q90/924/bejeqR.png";
        PlacesIc[22] = "https://imagizer.imageshack.com/v2/150x100q90/923/VHEZmz.png";
        PlacesIc[23] = "https://imagizer.imageshack.com/v2/150x100q90/924/ftYmom.png";
        PlacesIc[24] = "https://imagizer.imageshack.com/v2/150x100q90/923/Q3hF9v.png";
        PlacesIc[25] = "https://imagizer.imageshack.com/v2/150x100q90/924/emXfTp.png";
        PlacesIc[26] = "https://imagizer.imageshack.com/v2/150x100q90/922/qnl278.png";
        PlacesIc[27] = "https://imagizer.imageshack.com/v2/150x100q90/923/sfhXaY.png";
        PlacesIc[28] = "https://imagizer.imageshack.com/v2/150x100q90/924/h5YSay.png";
        PlacesIc[29] = "https://imagizer.imageshack.com/v2/150x100q90/923/EH1iZh.png";
        PlacesIc[30] = "https://imagizer.imageshack.com/v2/150x100q90/924/JA81ae.png";
        PlacesIc[31] = "https://imagizer.imageshack.com/v2/150x100q90/923/FiHfm8.png";
        PlacesIc[32] = "https://imagizer.imageshack.com/v2/150x100q90/922/vlvnHS.png";
        PlacesIc[33] = "https://imagizer.imageshack.com/v2/150x100q90/923/uXgAaW.png";
        PlacesIc[34] = "https://imagizer.imageshack.com/v2/150x100q90/924/10qcpC.png";
        PlacesIc[35] = "https://imagizer.imageshack.com/v2/150x100q90/923/AGvbM9.png";
        PlacesIc[36] = "https://imagizer.imageshack.com/v2/150x100q90/922/0xlvWN.png";
        PlacesIc[37] = "https://imagizer.imageshack.com/v2/150x100q90/922/m4ay0v.png";
        PlacesIc[38] = "https://imagizer.imageshack.com/v2/150x100q90/923/H1YDsV.png";
        PlacesIc[39] = "https://imagizer.imageshack.com/v2/150x100q90/922/OZ6Ikm.png";
        PlacesIc[40] = "https://imagizer.imageshack.com/v2/150x100q90/924/ojge8d.png";
        PlacesIc[41] = "https://imagizer.imageshack.com/v2/150x100q90/922/n3X3k5.png";
        PlacesIc[42] = "https://imagizer.imageshack.com/v2/150x100q90/922/34Ssc2.png";
        // As in the first table, each line writes exactly one slot in rising order. A gap would
        // leave a null that only shows up when that index is read.
        PlacesIc[43] = "https://imagizer.imageshack.com/v2/150x100q90/924/ErqMi1.png";
        PlacesIc[44] = "https://imagizer.imageshack.com/v2/150x100q90/923/LTkTbO.png";
        PlacesIc[45] = "https://imagizer.imageshack.com/v2/150x100q90/924/rHM2Ig.png";
        PlacesIc[46] = "https://imagizer.imageshack.com/v2/150x100q90/922/8KujfU.png";
        PlacesIc[47] = "https://imagizer.imageshack.com/v2/150x100q90/923/HlGISY.png";
        PlacesIc[48] = "https://imagizer.imageshack.com/v2/150x100q90/922/K3O1IH.png";
        PlacesIc[49] = "https://imagizer.imageshack.com/v2/150x100q90/924/brDVcR.png";
        PlacesIc[50] = "https://imagizer.imageshack.com/v2/150x100q90/923/YAnDMI.png";
        PlacesIc[51] = "https://imagizer.imageshack.com/v2/150x100q90/924/3pzul9.png";
        PlacesIc[52] = "https://imagizer.imageshack.com/v2/150x100q90/922/Es9LYc.png";
        PlacesIc[53] = "https://imagizer.imageshack.com/v2/150x100q90/922/NPOlUX.png";
        PlacesIc[54] = "https://imagizer.imageshack.com/v2/150x100q90/922/ck5uwQ.png";
        PlacesIc[55] = "https://imagizer.imageshack.com/v2/150x100q90/924/Px5ELl.png";
        PlacesIc[56] = "https://imagizer.imageshack.com/v2/150x100q90/923/cagZca.png";
        PlacesIc[57] = "https://imagizer.imageshack.com/v2/150x100q90/923/CBCP0k.png";
        PlacesIc[58] = "https://imagizer.imageshack.com/v2/150x100q90/922/6KLvyw.png";
        PlacesIc[59] = "https://imagizer.imageshack.com/v2/150x100q90/922/CQmPoy.png";
        PlacesIc[60] = "https://imagizer.imageshack.com/v2/150x100q90/923/LZf2vY.png";
        PlacesIc[61] = "https://imagizer.imageshack.com/v2/150x100q90/922/Y9ihnB.png";
        PlacesIc[62] = "https://imagizer.imageshack.com/v2/150x100q90/923/RSHtVC.png";
        PlacesIc[63] = "https://imagizer.imageshack.com/v2/150x100q90/922/LlVTVl.png";
        PlacesIc[64] = "https://imagizer.imageshack.com/v2/150x100q90/923/x7DLDy.png";
        PlacesIc[65] = "https://imagizer.imageshack.com/v2/150x100q90/922/gTyN2Z.png";
        PlacesIc[66] = "https://imagizer.imageshack.com/v2/150x100q90/924/rbQ53S.png";
        PlacesIc[67] = "https://imagizer.imageshack.com/v2/150x100q90/924/wGvyEn.png";
        PlacesIc[68] = "https://imagizer.imageshack.com/v2/150x100q90/922/uV3r1Y.png";
        PlacesIc[69] = "https://imagizer.imageshack.com/v2/150x100q90/923/1XJkd0.png";
        PlacesIc[70] = "https://imagizer.imageshack.com/v2/150x100q90/922/jGehWh.png";
        PlacesIc[71] = "https://imagizer.imageshack.com/v2/150x100q90/924/GN66ET.png";
        PlacesIc[72] = "https://imagizer.imageshack.com/v2/150x100q90/923/GkMOc9.png";
        PlacesIc[73] = "https://imagizer.imageshack.com/v2/150x100q90/922/nRXgtK.png";
        PlacesIc[74] = "https://imagizer.imageshack.com/v2/150x100q90/922/Y0k7P3.png";
        PlacesIc[75] = "https://imagizer.imageshack.com/v2/150x100q90/923/AgVrP8.png";
        PlacesIc[76] = "https://imagizer.imageshack.com/v2/150x100q90/924/5BNcFV.png";
        PlacesIc[77] = "https://imagizer.imageshack.com/v2/150x100q90/924/8U0v4g.png";
        PlacesIc[78] = "https://imagizer.imageshack.com/v2/150x100q90/922/jUydGw.png";
        PlacesIc[79] = "https://imagizer.imageshack.com/v2/150x100q90/923/ldbLrw.png";
        PlacesIc[80] = "https://imagizer.imageshack.com/v2/150x100q90/924/IcZMta.png";
        PlacesIc[81] = "https://imagizer.imageshack.com/v2/150x100q90/922/HBtgEL.png";
        // This is the last slot, index 82, which is 83 minus 1. It is the end of the last static
        // initializer in the class, so class initialization completes here. The JVM then makes
        // both fully filled tables visible to every thread that uses the class.
        PlacesIc[82] = "https://imagizer.imageshack.com/v2/150x100q90/924/gAjvok.png";

    }
}
