package com.ixtetec.ixtetec.logic;

import android.content.Intent;
import com.ixtetec.ixtetec.logic.data.ActionSigninData;
import com.ixtetec.ixtetec.logic.data.AmeMusic;
import com.ixtetec.ixtetec.logic.data.CourseSigninData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportRankingWeek;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetSport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogicSport extends LogicBase
{
	/**
	 * Every callback has an empty default, so a subclass overrides only the results it cares
	 * about.
	 */
	public static class Listener
	{
		public void GetCourseRet(int code, String msg, int updateSize, Map<String, Object> extMap){}
		public void GetCourseNumWithTypeRet(int code, String msg, int courseNum){}
		public void GetCourseActionRet(int code, String msg, int courseId){}
		public void OnChangeJoinCourse(int code, String msg, Map<Integer, Boolean> courseIds){}
		public void FinishCourseRet(int code, String msg, int courseId){}
		public void ActionJoinNumChange(int code, String msg, int actionId){}
		public void OnGetSysTime(String date){}
		public void OnGetCoursePlay(int code, String msg, int count, ArrayList<CourseSigninData> joins){}

		public void GetSportRet(int code, String msg, long new_id){}
		public void GetSportBriefRet(int code, String msg, Map<Long, Boolean> ids){}
		public void UpdateSportRet(int code, String msg, long id, long cur_time){}

		public void OnDeleteSportData(int code, String msg, long new_id){}
		public void UpdateStatisticSportRet(int code, String msg){}
		public void UpdateStatisticSportDayRet(int code, String msg, int status){}
		public void UpdateStatisticSportDayByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportDayByWeek(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportDayByMonth(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportWeekRet(int code, String msg, int status){}
		public void UpdateStatisticSportWeekRetByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportMonRet(int code, String msg, int status){}
		public void UpdateStatisticSportMonRetByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateStatisticSportYearRet(int code, String msg, int status){}
		public void UpdateStatisticSportYearRetByDate(List<SportDataStatistic> results, int code, String msg){}
		public void UpdateSportLevelRet(int code, String msg){}
		public void OnSportSettingUpdate(int code, String msg) {}
		public void OnVoiceSettingUpdate() {}

		public void OnCreateRoute(int code, String msg, long routeId){}
		public void OnGetRouteData(int code, String msg){}
		public void OnGetRouteDataNearby(int code, String msg, ArrayList<Long> nearby){}
		public void OnGetRouteDataHot(int code, int lv1, ArrayList<Long> hotRouteIds){}
		public void OnGetRouteSignin(int code, String msg, RunRouteSigninData data){}
		public void OnGetRouteDirectors(int code, String msg, ArrayList<RunRouteSigninData.Director> data){}


		public void OnGetSportRankingWeek(int code, String msg) {}
		public void OnGetSportRankingWeekFriend(int code, String msg) {}
		public void OnGetSportRecommendArticle(int code, String msg) {}
		public void OnGetSportAbsractArticle(int code, String msg) {}
		public void OnGetSportRecommendCourse(int code, String msg) {}
		public void OnGetActionBody(int code, String msg) {}
		public void OnGetAction(int code, String msg, String bodytype, ArrayList<Integer> actionIds) {}
		public void OnGetSportRecommendAction(int code, String msg) {}
		public void OnGetCourseSignin(int code, String msg, ArrayList<CourseSigninData> data){}
		public void OnGetActionSignin(int code, String msg, ArrayList<ActionSigninData> data){}

		public void OnSelRoute(RunRouteData data){}
		public void OnGetSteps(int code, String msg, int steps) {}

		public void OnCommentArticle(int code, String msg) {}
		public void OnGetUserArticleStatus(int code, String msg, String isLike, String isCollected) {}

		public void OnGetUserCollectionArticles(int code, String msg, int articlestatus){}
		public void OnGoodArticle(int code, String msg){}
		public void OnAddArticleReadNum(int code, String msg, long articleId){}
		public void OnCollectionArticle(int code, String msg){}
		public void OnGetHostGameInfo(int code, String msg){}
		public void OnGetTagCourseCount(int code, String mag, Map<Integer, Map<Integer, Integer>> tag_counts){}

		public void RunOutdoorStartCountDown(){}
		public void OnActivityResult(int requestCode, int resultCode, Intent data){}


		public void GetSportLevels(int code, String msg){}
		public void GetUserSportLevels(int code, String msg){}

		public void OnGetAmeStations(int code, String msg, int count) {}
		public void OnGetAmeStation(int code, String msg, String categoryId, int count) {}
		public void OnGetAmeMusic(int code, String msg, String musicId, AmeMusic ameMusic) {}
		public void OnUpdatePlayStation() {}
	}

	/**
	 * Weekly ranking lists are cached here. A full refresh clears this map.
	 */
	private Map<Integer, ArrayList<SportRankingWeek>> mSportRankingWeeks = new HashMap<Integer, ArrayList<SportRankingWeek>>();
	/**
	 * The user's own ranking entries are cached here. Only SendGetSportRankingWeek clears this
	 * map.
	 */
	private Map<Integer, SportRankingWeek> mRankingWeekSelfs = new HashMap<Integer, SportRankingWeek>();



	/**
	 * This paged single-type request leaves the cached rankings in place, unlike
	 * SendGetSportRankingWeek, which clears them first.
	 */
	public void SendGetSportRankingWeekByType(int type, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(type);
		bzContent.put("types", types);
		bzContent.put("offset", start);
		bzContent.put("limit", limit);

		NetMgr.Get(NetSport.class).GetSportRankingWeek(bzContent, OnGetSportRankingWeek, null);
	}

	public void SendGetSportRankingWeekFriendByType(int type, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(type);
		bzContent.put("types", types);
		bzContent.put("offset", start);
		bzContent.put("limit", limit);

		NetMgr.Get(NetSport.class).GetSportRankingWeekFriend(bzContent, OnGetSportRankingWeekFriend, null);
	}

	public void SendGetSportRankingWeek()
	{
		// A full refresh drops both caches before the request, so entries from an earlier response
		// never mix with the new one.
		mSportRankingWeeks.clear();
		mRankingWeekSelfs.clear();

		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		// The same five types in the same order are sent by the friend, abstract article and
		// recommend action requests. Keep the lists in step when changing one.
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportRankingWeek(bzContent, OnGetSportRankingWeek, null);
	}

	public void SendGetSportRankingWeekFriend()
	{
		// Only the ranking lists are cleared here. mRankingWeekSelfs keeps whatever the last
		// SendGetSportRankingWeek call stored.
		mSportRankingWeeks.clear();

		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportRankingWeekFriend(bzContent, OnGetSportRankingWeekFriend, null);
	}

	public void SendGetSportRecommendArticle()
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		// The recommend article and course requests add 9999 to the usual five types.
		types.add(9999);
		bzContent.put("types", types);

		ArrayList<Integer> articleTypes = new ArrayList<>();
		articleTypes.add(3);
		bzContent.put("articleTypes", articleTypes);

		NetMgr.Get(NetSport.class).GetSportRecommendArticle(bzContent, OnGetSportRecommendArticle, null);
	}

	public void SendGetSportAbstractArticle()
	{
		Map<String, Object> bzContent = new HashMap<>();

		ArrayList<Integer> types = new ArrayList<>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportAbstractArticle(bzContent, OnGetSportAbstractArticle, null);
	}

	public void SendGetSportRecommendCourse()
	{
		Map<String, Object> bzContent = new HashMap<>();

		ArrayList<Integer> mTypes = new ArrayList<>();
		mTypes.add(3);
		mTypes.add(0);
		mTypes.add(2);
		mTypes.add(1);
		mTypes.add(4);
		mTypes.add(9999);
		bzContent.put("types", mTypes);
		NetMgr.Get(NetSport.class).GetSportRecommendCourse(bzContent, OnGetSportRecommendCourse, null);
	}

	public void SendGetActionBody()
	{
		// The request has no parameters, so the content map is null. GetSteps, GetHostGameInfo and
		// GetSportSetting are sent the same way.
		NetMgr.Get(NetSport.class).GetActionBody(null, OnGetActionBody, null);
	}

	public void SendGetAction(String body_type, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<String, Object>();
		bzContent.put("bodyType",body_type);
		bzContent.put("offset",start);
		bzContent.put("limit",limit);
		// body_type is passed as the extra parameter so the response can be matched to the body
		// type requested. The id-based overload passes null instead.
		NetMgr.Get(NetSport.class).GetAction(bzContent, OnGetAction, body_type);
	}

	public void SendGetAction(int actionId)
	{
		Map<String, Object> bzContent = new HashMap<String, Object>();
		bzContent.put("actionId", actionId);
		NetMgr.Get(NetSport.class).GetAction(bzContent, OnGetAction, null);
	}

	public void SendGetSportRecommendAction()
	{
		Map<String, Object> bzContent = new HashMap<>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		types.add(3);
		types.add(0);
		types.add(2);
		types.add(1);
		types.add(4);
		bzContent.put("types", types);

		NetMgr.Get(NetSport.class).GetSportRecommendAction(bzContent, OnGetSportRecommendAction, null);
	}


	public void SendGetActionSignin(int actionId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("actionId", actionId);

		NetMgr.Get(NetSport.class).GetActionSignin(bzContent, OnGetActionSignin, null);
	}

	public void SendGetCourseSignin(int courseId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("courseId", courseId);

		NetMgr.Get(NetSport.class).GetCourseSignin(bzContent, OnGetCourseSignin, null);
	}

	public void SendGetSteps()
	{
		NetMgr.Get(NetSport.class).GetSteps(null, OnGetSteps, null);
	}

	public void SendCommentArticle(long id, String content)
	{
		Map<String, Object> bzContent = new HashMap<>();
		// Article requests carry the article id under the key "b". SendAddArcicleReadNum is the
		// exception and uses "articleId".
		bzContent.put("b", id);
		bzContent.put("content", content);

		NetMgr.Get(NetSport.class).CommentArticle(bzContent, OnCommentArticle, null);
	}

	public void SendGetUserArticleStatus(long id)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("b", id);
		NetMgr.Get(NetSport.class).GetUserArticleStatus(bzContent, OnGetUserArticleStatus, null);
	}

	public void SendGetUserCollectionArticle(int offset, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		// The paging key here is "start", not "offset" as in the ranking and action requests.
		bzContent.put("start", offset);
		bzContent.put("limit", limit);
		NetMgr.Get(NetSport.class).GetUserCollectionArticle(bzContent, OnGetUserCollectionArticle, null);
	}

	public void SendGoodArticle(long articleId, int isGood)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("b", articleId);
		// isGood is sent unchanged as "type". The server reads the value.
		bzContent.put("type", isGood);
		NetMgr.Get(NetSport.class).GoodArticle(bzContent, OnGoodArticle, null);
	}

	public void SendCollectionArticle(long articleId, int isCollection)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("b", articleId);
		// isCollection is sent unchanged as "type", in the same way as SendGoodArticle.
		bzContent.put("type", isCollection);
		NetMgr.Get(NetSport.class).CollectionArticle(bzContent, OnCollectionArticle, null);
	}

	public void SendGetHostGameInfo()
	{
		NetMgr.Get(NetSport.class).GetHostGameInfo(null, OnGetHostGameInfo, null);
	}
	public void SendAddArcicleReadNum(long articleId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		// The key is "articleId" here, not "b" as in the other article requests.
		bzContent.put("articleId", articleId);
		NetMgr.Get(NetSport.class).AddArcicleReadNum(bzContent, OnAddArcicleReadNum, null);
	}

	public void SendGetTagCourseCount(ArrayList<Integer> types, ArrayList<Integer> tag_ids)
	{
		Map<String, Object> bzContent = new HashMap<>();
		// Both lists go into the map as given, so later changes to them by the caller before
		// sending would be seen.
		bzContent.put("tags", tag_ids);
		bzContent.put("types", types);
		NetMgr.Get(NetSport.class).GetTagCourseCount(bzContent, OnGetTagCourseCount, null);
	}

	public void SendSortUserCourse(ArrayList<Map<String, Object>> user_courses)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("userCourses", user_courses);
		NetMgr.Get(NetSport.class).SortUserCourse(bzContent, OnSortUserCourse, null);
	}

	public void SendGetSportSetting()
	{
		NetMgr.Get(NetSport.class).GetSportSetting(null, OnGetSportSetting, null);
	}

	public void SendUpdateSportSetting(SportSetting sportSetting)
	{
		// The whole setting is sent as its map form, so sportSetting must not be null.
		Map<String, Object> bzContent = sportSetting.ToMap();
		NetMgr.Get(NetSport.class).UpdateSportSetting(bzContent, OnUpdateSportSetting, null);
	}

	public void SendGetAmeStations(int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("start", start);
		bzContent.put("limit", limit);

		NetMgr.Get(NetSport.class).GetStations(bzContent, OnGetAmeStations, null);
	}

	public void SendGetAmeStation(String CategoryId, String CategoryCode, int start, int limit)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("start", start);
		bzContent.put("limit", limit);
		bzContent.put("CategoryId", CategoryId);
		bzContent.put("CategoryCode", CategoryCode);

		// CategoryId travels as the extra parameter so the response can say which category it
		// belongs to, since several may be in flight.
		NetMgr.Get(NetSport.class).GetStation(bzContent, OnGetAmeStation, CategoryId);
	}

	public void SendGetAmeMusic(String ItemId)
	{
		Map<String, Object> bzContent = new HashMap<>();
		bzContent.put("ItemId", ItemId);

		// ItemId is passed as the extra parameter so the result can be tied to the requested
		// track.
		NetMgr.Get(NetSport.class).GetMusic(bzContent, OnGetAmeMusic, ItemId);
	}

	private float GetCalorie(float kg, float minutes, int step2k)
	{
		// The divisor mixes int and double: step2k/2.5 is done in double, so an odd step2k is not
		// truncated. For example, kg=60, minutes=30 and step2k=900 give (0.5*60*30)/(900/2.5/60) =
		// 900/6 = 150. A step2k of 0 yields Infinity because this is floating division, not an
		// exception.
		return (float)((minutes/60.0f) * kg * 30/ (step2k/2.5/60.0));
	}

	public void GetCourseActions(int id)
	{
		SendGetCourseAction(id);
	}

    private NetBase.NetCallBack OnUpdateSportSetting = (body, extParam) ->
    {
        // A null body or a non-zero code leaves nothing to read. Only a successful response passes
        // this check.
        if(body != null && body.code == 0)
        {
            int code = body.code;
            String msg = body.msg;
        }
    };
}
