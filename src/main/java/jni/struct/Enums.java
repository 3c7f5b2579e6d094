package jni.struct;

/**
 * Where a constant is stored by ordinal(), as MessageChat does, inserting or reordering constants
 * silently changes that stored int.
 */
public class Enums {
	
//	교재콘텐츠 종류
	public static enum ContentsType {
		image,
		video,
		text
	};
	
//	공부 타입
	public static enum STUDY_TYPE {
		NULL,
		STUDY_WATCH_ME,
		STUDY_LISTEN_TO_ME,
		STUDY_PLAY_WITH_ME,
		STUDY_SING_WITH_ME,
		STUDY_WATCH_ME_P,
		STUDY_LISTEN_TO_ME_P,
		STUDY_PLAY_WITH_ME_P,
		STUDY_SING_WITH_ME_P
	};
	
//	share 이미지명
	public static enum ShareTypeName {
		word,
		sentence,
		speaking,
		drawing,
		mystory_image,
		mystory_video,
		app
	};
	
//	share 앱
	public static enum ShareApp {
		kakao,
		kakaostroy,
		facebook,
		insta,
		twitter,
		youtube
	};
	
//	책제목, 책번호로 전체 보기 또는 채팅, 타이머용 책
	public static enum BOOK_INFO {
		/**
		 * Constant names double as keys, so renaming one changes name() and valueOf() results.
		 */
		bookTitle, //전체학습:유치부 All목록, 채팅:책
		bookNumber, //전체학습:전체몇권   , 채팅,타이머:몇권
		t_image, //표지이미지
		t_image2, //시작하기 그림
		word_study_code, //단어시작하기학습코드
		sentence_study_code,//문장시작하기학습코드
	};
	
//	액티비티 공부
	public static enum ACTIVITY_TYPE {
		ACTIVITY_NONE,
		ACTIVITY_WORDS,
		ACTIVITY_DRAWING,
		ACTIVITY_SPEAKING,
		ACTIVITY_SENTENCES
	};

//	공부 목표
	public static enum GOAL_TYPE {
		GOAL_NONE,
		GOAL_WORD_UNDERSTAND,
		GOAL_CONTENT_UNDERSTAND,
		GOAL_WORD_EXPRESS,
		GOAL_SENTENCE_UNDERSTAND,
		GOAL_COMUNICATION,
        GOAL_SENTENCE_EXPRESS
	};

//	공부 리소스 타입
	public static enum RESOURCE_TYPE {
		NULL,
		RESOURCE_IMAGE,
		RESOURCE_MOVIE,
		RESOURCE_SOUND
	};
	
	
//	회원 타입
	public static enum MEMBER_TYPE { 
		NULL, 
		MEMBER_CUSTOMER,
		MEMBER_TEACHER,
		MEMBER_USER
		};
 
//	포트폴리오 타입
	public static enum PORTFOLIO_TYPE { 
		NULL, 
		PORTFOLIO_STUDY,
		PORTFOLIO_FREE
		};
		
//	스케줄 타입
	public static enum SCHEDULE_TYPE { 
		NULL, 
		SCHEDULE_PRIVATE,
		SCHEDULE_STUDY
		};
	
//	메모 타입
	public static enum MEMO_TYPE { 
		NULL, 
		MEMO_PRIVATE,
		MEMO_REPORT
		};
		
		
//	메시지 채팅방 타입
	public static enum MESSAGE_CHAT_TYPE { 
		/**
		 * NULL is ordinal 0, the same value as an unset int field.
		 */
		NULL, 
		MESSAGE_TEACHER_TO_PARENT,
		MESSAGE_PARENT_TO_TEACHER,
		/**
		 * Ordinal 3; MessageChat(String) stores it to mark an entry whose message is a date.
		 */
		MESSAGE_DATE
		};
		
		
//	제품 시리얼 타입
	public static enum PRODUCT_TYPE { 
		NULL, 
		PRODUCT_RESOURCE,
		PRODUCT_PDF
		};
		
//	 공부 커리큘럼 타입 
	public static enum STUDY_CONFIG_TYPE {
		NULL,
		STUDY_CURRICULUM,
		STUDY_TOTAL
	};

	//	교재, 전체보기  
	public static enum study_list{
		product,
		study
	}
	
	//Portfolio list 어디에서 호출되었는지
	public static enum Portfolio_list{
		getCustomerPortfolioList,
		getCustomerPortfolioList_teacher_no,
		p_type,
        mainPortfolioSelect
	}
	
}
