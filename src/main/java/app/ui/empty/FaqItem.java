/*
 * Holds one FAQ entry as string resource ids: a question, an answer, an optional second answer
 * where 0 means none, an extra value and the ids of strings to bold. It also carries mutable state
 * and expanded flags for the list that shows it.
 */
package app.ui.empty;

public class FaqItem {
    private final int answer;
    private final int id;
    private final int secondAnswer;
    private final int extra;
    /**
     * Starts at 0, and only setState changes it.
     */
    private int state = 0;
    private final int question;
    private boolean expanded;
    private final int[] boldRes;

    /**
     * Leaves secondAnswer and extra at 0.
     */
    public FaqItem(int id,int question, int answer, int[] boldRes) {
        this(id,question, answer, 0, 0, boldRes);
    }

    public int getExtra() {
        return extra;
    }

    public int getSecondAnswer() {
        return secondAnswer;
    }

    public int getAnswer() {
        return answer;
    }

    public int[] getBoldRes() {
        return boldRes;
    }

    public int getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    public int getQuestion() {
        return question;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Leaves boldRes null, so the answer string is used as is, with no formatting or bolding.
     */
    public FaqItem(int id,int question, int answer, int secondAnswer, int extra) {
        this(id,question, answer, secondAnswer, extra, null);
    }

    public FaqItem(int id,int question, int answer, int secondAnswer, int extra, int[] boldRes) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.secondAnswer = secondAnswer;
        this.extra = extra;
        this.boldRes = boldRes;
    }
}
