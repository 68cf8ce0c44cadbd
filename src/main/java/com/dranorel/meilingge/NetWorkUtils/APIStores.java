package com.dranorel.meilingge.NetWorkUtils;

import com.dranorel.meilingge.BeanModel.BangDanJiFenBody;
import com.dranorel.meilingge.BeanModel.ClubNews;
import com.dranorel.meilingge.BeanModel.ColumnNews;
import com.dranorel.meilingge.BeanModel.FenXiBody;
import com.dranorel.meilingge.BeanModel.JingCaiBody;
import com.dranorel.meilingge.BeanModel.JingCaiRule;
import com.dranorel.meilingge.BeanModel.PlayerBody;
import com.dranorel.meilingge.BeanModel.SaiChengBody;
import com.dranorel.meilingge.BeanModel.SheQuNews;
import com.dranorel.meilingge.BeanModel.SheShouBody;
import com.dranorel.meilingge.BeanModel.TopNews;
import com.dranorel.meilingge.BeanModel.VersionBody;
import com.dranorel.meilingge.bean.ExpertBody;
import com.dranorel.meilingge.bean.MessAgeCenterBean;
import com.dranorel.meilingge.bean.ProfileBean;
import com.dranorel.meilingge.bean.UseBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 联网网络接口
 */
public interface APIStores
{

    //幻灯片新闻
    @GET("news/index")
    Call<HttpResult<TopNews>> getTopNewsList(@Query("class") String classId, @Query("p") String p);


    //专栏新闻
    @GET("news/index")
    Call<HttpResult<ColumnNews>> getColumnNewsList(@Query("class") String classId, @Query("p") String p);


    //俱乐部快讯新闻
    @GET("news/index")
    Call<HttpResult<ClubNews>> getClubNewsList(@Query("class") String classId, @Query("p") String p);


    //社区的热门话题+加精+最新
    /*type  0    热门话题     最新话题
     * type  欣赏
     * type  1    加精     加精
     */
    @GET("note/newlist")
    Call<HttpResult<SheQuNews>> getSheQuNewsList(@Query("essence") String type, @Query("p") String p);


    //精彩 专家分析
    //class climbing native local money
    @GET("news/newslist")
    Call<HttpResult<FenXiBody>> getFenXiList(@Query("class") String type, @Query("p") String p);


    //专家分析详情
    //class climbing native local money
    @GET("news/newslist")
    Call<HttpResult<ExpertBody>> getExpertDetail(@Query("class") String type, @Query("expertid") String expertId, @Query("p") int p);

    //精彩 赛程
    @GET("data/saicheng")
    Call<HttpResult<SaiChengBody>> getSaiChengList(@Query("seasonid") String type, @Query("p") String p);

    //数据 积分榜
    @GET("data/bangdan")
    Call<HttpResult<BangDanJiFenBody>> getBangDanList(@Query("leagueid") String type, @Query("type") String p);

    //数据  射手
    @GET("data/bangdan")
    Call<HttpResult<SheShouBody>> getSheShouList(@Query("leagueid") String type, @Query("type") String p);

    //数据  助攻
    @GET("data/bangdan")
    Call<HttpResult<SheShouBody>> getZhuGongList(@Query("leagueid") String type, @Query("type") String p);


    //数据  赛程
    @GET("data/bangdan")
    Call<HttpResult<SaiChengBody>> getBangDanSaiChengList(@Query("leagueid") String type, @Query("type") String p);

    //注册周月榜
    @GET("login/useapp")
    Call<HttpResult<UseBody>> registerApp(@Query("uid") String type);


    //检测更新
    @GET("common/checkversion")
    Call<HttpResult<VersionBody>> checkVersion(@Query("version") String type,@Query("apptype") String type2);



    //收藏新闻 帖子 评论
    /*type 1:名人评论,2:俱乐部快讯,3:专栏新闻,4:话题帖子,5专家分析
     id收藏id对应type
     */
    @GET("common/collect/type/{type}")
    Call<HttpResult<String>> collectNews(@Path("type") String type, @Query("id") String p);

    //分享
    @GET("common/share/type/news")
    Call<HttpResult<String>> commitShare(@Query("id") String p);


    //移除收藏文章或视频
    /*type 1:名人评论,2:俱乐部快讯,3:专栏新闻,4:话题帖子,5专家分析
     删除的收藏类型
     id收藏id
     */
    @GET("user/delmycollect")
    Call<HttpResult<String>> delCollectNews(@Query("type") String type, @Query("id") String id);


    //图片地址获取

    @GET
    Call<ResponseBody> loadImagePic(@Url String url);

    //分区统计
    /*sectionid 模块id
     vid 模块内容id？
     uid 用户id？
     */
    @GET("common/section")
    Call<HttpResult<String>> registerSection(@Query("sectionid") String sectionid,@Query("vid") String vid,@Query("uid") String uid);


    //获取球员列表
    @GET("data/getteamerList")
    Call<HttpResult<PlayerBody>> getPlayerList(@Query("p") int p);


    //竞猜列表
    @GET("quiz/index")
    Call<HttpResult<JingCaiBody>> getJingCaiList();

    //竞猜规则
    @GET("quiz/showrule")
    Call<HttpResult<JingCaiRule>> getJingCaiRule();


    //竞猜投注
    @FormUrlEncoded
    @POST("quiz/add_quizscore")
    Call<HttpResult<String>> jingCaiTouZhu(@Field("project_id") String project, @Field("answer") String answer, @Field("score") String score);

    //设置地址
    @GET("user/setshopaddr")
    Call<HttpResult<String>> setShopAddr(@Query("addrid") String project);

    //收货地址列表
    @GET("user/showshopaddr")
    Call<HttpResult<ProfileBean>> showShopAddr(@Query("p") String p);

    //信息列表
    @GET("user/mymessage")
    Call<HttpResult<MessAgeCenterBean>> loadMessages(@Query("p") String p);

}
