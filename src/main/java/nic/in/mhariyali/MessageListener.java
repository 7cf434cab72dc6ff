/*
 * Callback contract that hands a received message's text to a listener.
 */
package nic.in.mhariyali;

public interface MessageListener {
    void messageReceived(String messageText);
}
