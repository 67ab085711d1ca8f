/*
 * Holds a single flag telling whether a chat row is the user's own message or the other side's.
 */
package in.co.lannerel.devendravidyala.models;

/**
 * Placeholder row of the ask-a-teacher screens (no network).
 */
public class AskTeacherModel {

    private boolean chatMine;

    public boolean isChatMine() { return chatMine; }
    public void setChatMine(boolean chatMine) { this.chatMine = chatMine; }
}
