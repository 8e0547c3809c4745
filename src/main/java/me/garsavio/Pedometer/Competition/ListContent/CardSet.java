/*
 * CardSet is a single shared set of competition cards plus the user's own Friend entry, stored as
 * JSON in a local file. getInstance loads it once, save writes it back and clear empties it.
 * rebuildCards merges a fresh friend list from a response with the existing cards, so each friend
 * keeps its card, wake-up flag and PK history. It also creates or refreshes today's PKResult, and
 * can optionally append tomorrow's entry. Callers must call setMyInfo before rebuilding, because
 * each card copies the user's own steps from myInfo.
 */
package me.garsavio.Pedometer.Competition.ListContent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Contains all Cards and my Friend information, persisted locally.
 */
public class CardSet extends JSONableObject {

    /**
     * This is filled by getInstance and never reset, even when clear is called.
     */
    private static CardSet instance = null;
    public static final String FILE_NAME = "card_set";

    @JSONDict(key = "my_info")
    private Friend myInfo;

    @JSONDict(key = "card_list")
    private ArrayList<Card> cardList = new ArrayList();

    private CardSet() {}  // Hide constructor to prevent new creation.

    /**
     * The first call reads the file. Null or empty text gives a blank set, and anything else is
     * parsed with fromJSONString. Later calls return the same object without reading the file
     * again.
     */
    public static CardSet getInstance() {
        if (instance == null) {
            String json = FileUtility.readFile(FileUtility.getFile(FILE_NAME));
            if (!TextUtils.isEmpty(json)) {
                instance = (CardSet) new CardSet().fromJSONString(json);
            } else {
                instance = new CardSet();
            }
        }
        return instance;
    }

    /**
     * This writes toString() to the same file that getInstance parses, so in-memory changes are
     * kept only after this call.
     */
    public final void save() {
        FileUtility.writeFile(FileUtility.getFile(FILE_NAME), toString());
    }

    /**
     * Only the card list is reset in memory, and myInfo is left as it is. The file is overwritten
     * with empty text, so the next fresh load gives a blank set.
     */
    public final void clear() {
        cardList = new ArrayList();
        FileUtility.writeFile(FileUtility.getFile(FILE_NAME), "");
    }

    // ------------------------------------------
    // Getters and setters
    // ------------------------------------------

    public final Friend getMyInfo() {
        return this.myInfo;
    }

    public final void setMyInfo(Friend myInfo) {
        this.myInfo = myInfo;
    }

    public final ArrayList<Card> getCards() {
        return this.cardList;
    }

    // Rebuilds the cards without preparing tomorrow's PK entry.
    public final void updateCards(ArrayList<Friend> responseCards) {
        // No tomorrow entry is added, but today's PKResult is still created or refreshed for every
        // friend.
        rebuildCards(responseCards, false);
    }

    // Constructs card list base on our friends' list.
    public final void rebuildCards(ArrayList<Friend> responseCards, boolean updatePKHistory) {
        // The index maps friend id to the existing card. If two cards share an id, only the later
        // one survives. Old cards whose friends are missing from responseCards are dropped,
        // because only looked-up cards reach the new list.
        HashMap<String, Card> oldCardHashMap = new HashMap();
        for (Card card : cardList) {
            oldCardHashMap.put(card.getFriend().getId(), card);
        }

        // Always add two placeholder cards at the start.
        String today = CalendarUtils.formatDate(Calendar.getInstance());
        ArrayList<Card> newCardList = new ArrayList();
        // These are fresh Cards on every rebuild, so nothing from earlier placeholders is carried
        // over.
        newCardList.add(new Card());
        newCardList.add(new Card());

        for (Friend friend : responseCards) {
            // Put the most recent friend info for this card.
            Card card = oldCardHashMap.get(friend.getId());

            // No card yet for this friend, so create one.
            if (card == null) {
                card = new Card();
            }
            newCardList.add(card);

            // Keep the wake-up state of the previous friend info.
            boolean wakeUp = card.getFriend().wakeUp;
            // The incoming Friend object itself is modified and stored, so the caller's list and
            // the card share the same object.
            friend.setWakeUp(wakeUp);
            card.setFriend(friend);
            card.webSuccess = true;

            // Maintain PKResults.
            ArrayList<PKResult> pkResults = card.getPkResults();

            PKResult result = null;
            // i is declared outside the loop so it survives it. Afterwards it is the index of
            // today's entry, or -1 when there is none, and the tomorrow step below reads it.
            int i = pkResults.size() - 1;
            for (; i >= 0; i--) {
                PKResult pk = pkResults.get(i);
                if (pk.date.equals(today)) {
                    result = pk;
                    break;
                }
            }

            if (result == null) {
                // Add most recent PKResult.
                result = new PKResult();
                pkResults.add(result);
                // The list is capped at 10 by dropping the oldest entry. For example, with 10
                // entries, adding today's makes 11 and index 0 is removed.
                if (pkResults.size() > 10) {
                    pkResults.remove(0);
                }
                // Setting the date after insertion is fine, because the list holds this same
                // object.
                result.date = today;
            }

            // Today's numbers are overwritten on every rebuild, so the entry always shows the
            // latest response. myInfo must not be null here.
            result.mySteps = myInfo.getSteps();
            result.friendSteps = friend.getSteps();
            result.imageUrl = friend.getImageUrl();
            result.text = friend.getResultText();

            // Only when today's result is the newest one.
            if (updatePKHistory && i == pkResults.size() - 1) {
                // Prepare next day's information.
                Calendar calendar = Calendar.getInstance();
                // This block runs only when today's entry already existed and was last. A
                // just-created entry leaves i at -1, and an existing later entry makes i smaller
                // than the last index. Day-of-month plus one rolls into the next month because
                // Calendar is lenient by default, so the 31st becomes the 1st.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                String tomorrow = CalendarUtils.formatDate(calendar);
                // prevResult is 1 when the user is ahead, -1 when behind and 0 on a tie. For
                // example, 8000 against 6500 gives 1. bindPk uses it to choose tomorrow's message.
                int prevResult = 0;
                if (result.mySteps > result.friendSteps) {
                    prevResult = 1;
                } else if (result.mySteps < result.friendSteps) {
                    prevResult = -1;
                }
                // Today's wake-up flag is carried into tomorrow's entry.
                boolean wakeUpState = result.wakeUp;
                PKResult nextResult = new PKResult();
                nextResult.date = tomorrow;
                nextResult.mySteps = 0;
                nextResult.friendSteps = 0;
                nextResult.wakeUp = wakeUpState;
                nextResult.lastResult = prevResult;
                pkResults.add(nextResult);
                // The same 10-entry cap applies, so appending tomorrow can also drop the oldest
                // entry.
                if (pkResults.size() > 10) {
                    pkResults.remove(0);
                }
            }
        }

        // The old list is replaced only at the end, so the lookup above reads the previous cards
        // the whole time.
        cardList = newCardList;
    }

}
