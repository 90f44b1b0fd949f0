/*
 * Response model for user messages, where data holds the list and each message keeps its id, type,
 * title, content, send date, member id and a delete number. The message type arrives as a string
 * and getMsgtype parses it. The nested PageMark class is a separate table of int codes.
 */
package com.bramelio.parkbees.mine.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class MessageEntity extends BaseResponse {
    public List<MessageEntity> data;

    public String id;
    public String msgtype;
    public String title;
    public String content;
    public String senddate;
    public String mebId;
    public int delnumber;
    /**
     * Falls back to 1 rather than 0 when msgtype is null or empty, and any non-numeric text throws
     * NumberFormatException.
     */
    public int getMsgtype(){
        return !TextUtils.isEmpty(msgtype) ? Integer.parseInt(msgtype):1;
    }

    /**
     * Holds int codes that run from 1 to 57 with no gaps, and each code's comment names a screen.
     * The two kErongsuo entries, 55 and 56, name list types instead of screens. Each code is
     * unique, so a new entry needs a value that is not already taken.
     */
    public static class PageMark {
        public final static int PageParkingLotList = 1;//停车场列表
        public final static int PageSelectCity = 2;//城市区域列表
        public final static int PageParkingLotDetail = 3;//停车场详情
        public final static int PageParkMap = 4;//停车场地图
        public final static int PageSearchPark = 5;//停车场搜索
        public final static int PagePathMap = 6;//导航地图
        public final static int PageBaiDuDiTu = 7;//百度地图
        public final static int PageFee = 8;//计费规则
        public final static int PageMine = 9;//我的
        public final static int PageLogin = 10;//登录
        public final static int PagePersonInfo = 11;//个人信息
        public final static int PageModifyPassword = 12;//修改密码
        public final static int PageModifyName = 13;//修改昵称
        public final static int PageWallet = 14;//我的钱包
        public final static int PageWalletRechargeHistory = 15;//钱包充值记录
        public final static int PageCoupon = 16;//我的优惠劵
        public final static int PageParkCoupon = 17;//停车劵
        public final static int PageMonCard = 18;//月卡
        public final static int PageMonCardRecharge = 19;//月卡充值
        public final static int PageMonCardRechargeHistory = 20;//月卡充值记录
        public final static int PageBindingCarNumList = 21;//绑定新车牌
        public final static int PageBindingCar = 22;//绑定车牌
        public final static int PageParkHistory = 23;//停车记录
        public final static int PageMyCollection = 24;//我的收藏
        public final static int PageMessage = 25;//我的消息
        public final static int PageMessageSet = 26;//消息设置
        public final static int PageAbout = 27;//关于我们
        public final static int PageMyAdvice = 28;//我的建议
        public final static int PageInvoiceCurrent = 29;//开票当前界面
        public final static int PageInvoiceHistory = 30;//开票历史记录
        public final static int PageRegister = 31;//注册
        public final static int PageAgreement = 32;//协议
        public final static int PageForgetPassword = 33;//忘记密码
        public final static int PageCouponRule = 34;//优惠劵规则说明
        public final static int PageSetPassword = 35;//密码设置
        public final static int PageBeeService = 36;//蜜蜂客服
        public final static int PageSetting = 37;//系统设置
        public final static int PageParkingPay = 38;//预支付明细界面
        public final static int PageFinancingList = 39;//理财列表
        public final static int PageAddPayment = 40;//添加缴费方式
        public final static int PageFTaskList = 41;//我的任务列表
        public final static int PageFTIdentityAuth = 42;//身份认证
        public final static int PageFTSetPayPassword = 43;//设置支付密码
        public final static int PageFTBindBankCard = 44;//银行卡绑定
        public final static int PageFTRiskEvaluation = 45;//我的任务风险测评
        public final static int PageFinancingBeeList = 46;//理财蜜蜂列表
        public final static int PageBMBRecharge = 47;//储蓄罐充值
        public final static int PageBMBWithdrawals = 48;//储蓄罐安全取现
        public final static int PageBeeBox = 49;//蜜蜂宝典
        public final static int PageFinancialVoucher = 50;//理财红包
        public final static int PageBeeFinancialDetail = 51;//理财记录
        public final static int PageBeeCard = 52;//蜜蜂卡
        public final static int PageEMoneyBox = 53;//电子储蓄罐
        public final static int PageMoneyListBox = 54;//电子储蓄罐列表
        /**
         * These two constants share the numbering of the screen codes, but their comments describe
         * list types.
         */
        public final static int kErongsuoInvestListType = 55;//清单类型：投资人
        public final static int kErongsuoActivityType = 56;//清单类型：活动
        public final static int PageNoSecretPay = 57;//免密支付界面
    }

    @Override
    public String toString() {
        return "MessageEntity{" +
                "id='" + id + '\'' +
                ", msgtype='" + msgtype + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", senddate='" + senddate + '\'' +
                ", mebId='" + mebId + '\'' +
                '}';
    }
}
