/*
 * Declares one callback per challenge message class. Each of its eight parameter types is a class
 * that the connectivity factory tags ClassType.Challenge, so an implementer handles each challenge
 * outcome in its own method.
 */
package com.ralrano.java.realtime.core.listeners;

import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeAcceptedMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeCancelledMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeDeclinedMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeExpiredMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeImpossibleMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeInvitationMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeReadyMessage;
import com.ralrano.java.realtime.core.models.connectivity.challenge.ChallengeReadyWithoutYou;

/**
 * The Interface ChallengeListener.
 */
public interface ChallengeListener extends RalranoListener {

    void onChallengeAccepted(ChallengeAcceptedMessage challengeAcceptedMessage);

    /**
     * The method is spelled Canceled while the message class is ChallengeCancelledMessage, so
     * search by the class name when tracing it.
     */
    void onChallengeCanceled(ChallengeCancelledMessage challengeCanceledMessage);

    void onChallengeDeclined(ChallengeDeclinedMessage challengeDeclinedMessage);

    void onChallengeExpired(ChallengeExpiredMessage challengeExpiredMessage);

    void onChallengeImpossible(ChallengeImpossibleMessage challengeImpossibleMessage);

    void onChallengeInvitation(ChallengeInvitationMessage challengeInvitationMessage);

    void onChallengeReady(ChallengeReadyMessage challengeReadyMessage);

    /**
     * Takes ChallengeReadyWithoutYou, the class mapped from CHALLENGE_READY_WITHOUT_YOU, though
     * the method name drops the word Ready.
     */
    void onChallengeWithoutYou(ChallengeReadyWithoutYou challengeReadyWithoutYou);

}
