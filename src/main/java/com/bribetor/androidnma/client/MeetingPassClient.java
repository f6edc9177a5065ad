package com.bribetor.androidnma.client;

import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;

public class MeetingPassClient extends BaseClient{
	/**
	 * 创建会议
	 * @param conferenceName 
	 * @param conferenceID
	 * @param conferenceType
	 * @param confManagerPass
	 * @param confSpeakerPass
	 * @param reserved04
	 * @return
	 * @throws Exception
	 */
	public ResponseObject addMeetingPass(String conferenceName,
			 String conferenceID,
			 String conferenceType, 
			 String confManagerPass, 
			 String confSpeakerPass, 
			 String reserved04)throws Exception{
			createReqParam();
			return this.getResult(resultJSON);
	}
	
	/**
	 * 与会人
	 * @param conferenceID 
	 * @param holdTelnbr
	 * @param callPort
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getMeetingPassList(String conferenceID,
		 	 String holdTelnbr,
			 String callPort)throws Exception{
			createReqParam();
			return this.getResult(resultJSON);
	}
	/**
	 * 与会人详情
	 * @param reserved01 
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getMeetingPassDetail(String reserved01)throws Exception{
			createReqParam();
			return this.getResult(resultJSON);
	}
	/**
	 * 与会人移除
	 * @param holdTelnbr
	 * @param reserved02
	 * @return
	 * @throws Exception
	 */
	public ResponseObject DeleteMeetingUser(String holdTelnbr,
			String reserved02
			)throws Exception{
			createReqParam();
			return this.getResult(resultJSON);
	}
	
	/**
	 * 静音
	 * @param holdTelnbr
	 * @param reserved02
	 * @param reserved03
	 * @return
	 * @throws Exception
	 */
	public ResponseObject stopSpeak(String holdTelnbr,
			String reserved02,String reserved03
			)throws Exception{
			createReqParam();
			return this.getResult(resultJSON);
	}
	/**
	 * 结束会议
	 * @param holdTelnbr
	 * @return
	 * @throws Exception
	 */
	public ResponseObject endMeeting(String holdTelnbr
			)throws Exception{
			createReqParam();
			return this.getResult(resultJSON);
	}
	/**
	 * 新增呼叫
	 * @param holdTelnbr
	 * @param reserved02
	 * @param reserved03
	 * @return
	 * @throws Exception
	 */
	public ResponseObject addCall(String holdTelnbr,
			String reserved02,String reserved03
			)throws Exception{
			createReqParam();
			return this.getResult(resultJSON);
	}
}
