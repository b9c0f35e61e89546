package ru.calvofen.bynumber.numcolo;

/**
 * Tags naming where a reward was requested.
 */
public class RewardSources {

    // В момент разблокировки картинки
    public static String rewardFromUnlock = "reward_from_unlock";

    // С кнопки подсказки
    public static String rewardFromHint = "reward_from_hint_view";
}
