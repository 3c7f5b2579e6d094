/*
 * Holds one chat message; the second constructor builds a date divider entry instead of a real
 * message.
 */
package jni.struct;

import com.lh.common.BaseActivity;

public class MessageChat {
	public int seq;
	public int customer_no;
	public int teacher_no;
	public int user_no;
	
	public String message;
	public int message_type;
	
	public String regist_dt;
	public int upload_seq;
	public String upload_dt;
	
	public MessageChat() {
		
	}
	
	/**
	 * message_type stores the enum ordinal, currently 3, so reordering MESSAGE_CHAT_TYPE constants
	 * changes it.
	 */
	public MessageChat(String date) {
		message  = BaseActivity.simpleDate(date);
		message_type = Enums.MESSAGE_CHAT_TYPE.MESSAGE_DATE.ordinal();
	}

	public String getRegDt() {
		return BaseActivity.simpleDate(regist_dt);
	}
}
