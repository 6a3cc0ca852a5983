/*
 * Drives an in-app payment panel: it binds the panel's views, fetches the pay configuration, then
 * fetches the user's vouchers, and lets the user toggle platform-currency deduction, pick one
 * voucher, pick Alipay or WeChat and start payment. The shared PayInfo object holds the running
 * order state: platform-currency money and count, voucher money, the chosen voucher and the pay
 * way. Every price refresh derives the amount to pay from that object. Calls run in a fixed chain:
 * the constructor calls initViews then loadPayInfo, onPayConfig stores the config and then calls
 * loadCards, and onCardList hands the vouchers to the config before the voucher rows are built.
 */
package com.game.sdk.view.pay;

import static com.game.sdk.utils.MResource.getIdByName;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.callback.CardUtil;
import com.game.sdk.callback.pay.CardCallback;
import com.game.sdk.callback.pay.PayCallbackRequest;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.floatview.FloatViewManager3;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PayConfig;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.pay.PayInfoCallback;
import com.game.sdk.pay.PayManager;
import com.game.sdk.pay.PayRequests;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for every clickable area and as the receiver for both network
 * callbacks, so all state changes pass through this one object.
 */
public class PayView implements View.OnClickListener, CardCallback, PayInfoCallback {

    //基础依赖
    private FloatViewManager3 floatViewManager;
    private Activity activity;
    private View rootView;
    /**
     * Mutable order state shared with PayManager.pay; the deduction methods below write into it
     * directly.
     */
    private PayInfo payInfo;
    /**
     * Stays null until onPayConfig runs; refreshPayInfo and refreshCards read it without a null
     * check and are reached only after it is set.
     */
    private PayConfig config;
    private OnPaymentListener listener;

    //View

    private RelativeLayout customerServiceLayout;//客服
    private RelativeLayout closeLayout;//关闭
    private TextView orderMoneyText;//订单金额
    private TextView ptbBalanceText;
    private TextView canUsedCardText;
    private LinearLayout cardDownLayout;
    private TextView payMoneyText;
    private TextView paySetoffText;
    private ImageView selectedPtbImage;
    private ImageView wxStatusImage;
    private ImageView alipayStatusImage;
    private LinearLayout cardListLayout;
    private TextView gotoPayText;
    private RelativeLayout wxPayLayout;//微信
    private RelativeLayout alipayPayLayout;//支付宝
    private ImageView cardDownImage;
    private LinearLayout unselectCardTagLayout;
    private TextView selectCardTagText;
    private RelativeLayout ptbLayout;

    //数据
    private List<CardBean> cards;//所有卡券
    private Map<String, ImageView> cardViews;//key 为卡券id value为该卡券条目的选择状态imageview


    /**
     * initViews must run before loadPayInfo because the config callback writes into the views it
     * looks up.
     */
    public PayView(View rootView, Activity activity, FloatViewManager3 floatViewManager3, PayInfo payInfo) {
        this.rootView = rootView;
        this.activity = activity;
        this.floatViewManager = floatViewManager3;
        this.payInfo = payInfo;
        initViews();
        loadPayInfo();//加载支付配置
    }

    /**
     * Handed to PayManager.pay when the pay button is clicked; if this is never called, null is
     * passed there.
     */
    public void setOnPaymentListener(OnPaymentListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves each view by its resource name through getIdByName and registers this object for
     * the seven clickable areas; onClick later tells them apart by comparing view ids.
     */
    public void initViews() {
        closeLayout = rootView.findViewById(getIdByName(activity, "id", "close_rel"));
        customerServiceLayout = rootView.findViewById(getIdByName(activity, "id", "customerService"));
        orderMoneyText = rootView.findViewById(getIdByName(activity, "id", "order_money"));
        ptbBalanceText = rootView.findViewById(getIdByName(activity, "id", "ptb_balance"));
        canUsedCardText = rootView.findViewById(getIdByName(activity, "id", "canUsedCard"));
        cardDownLayout = rootView.findViewById(getIdByName(activity, "id", "card_down"));
        payMoneyText = rootView.findViewById(getIdByName(activity, "id", "pay_money"));
        paySetoffText = rootView.findViewById(getIdByName(activity, "id", "pay_setoff"));
        selectedPtbImage = rootView.findViewById(getIdByName(activity, "id", "seleced_ptb"));
        alipayStatusImage = rootView.findViewById(getIdByName(activity, "id", "select_pay_status_alipay"));
        wxStatusImage = rootView.findViewById(getIdByName(activity, "id", "select_pay_status_wx"));
        cardListLayout = rootView.findViewById(getIdByName(activity, "id", "card_list"));
        gotoPayText = rootView.findViewById(getIdByName(activity, "id", "gotopay"));
        wxPayLayout = rootView.findViewById(getIdByName(activity, "id", "select_pay_wx_rl"));
        alipayPayLayout = rootView.findViewById(getIdByName(activity, "id", "select_pay_alipay_rl"));
        cardDownImage = rootView.findViewById(getIdByName(activity, "id", "card_down_img"));
        unselectCardTagLayout = rootView.findViewById(getIdByName(activity, "id", "unselectCardTag"));
        selectCardTagText = rootView.findViewById(getIdByName(activity, "id", "selectCardTag"));
        ptbLayout = rootView.findViewById(getIdByName(activity, "id", "seleced_ptb_rel"));

        closeLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        cardDownLayout.setOnClickListener(this);
        ptbLayout.setOnClickListener(this);
        alipayPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        gotoPayText.setOnClickListener(this);

    }


    /**
     * 选择支付方式微信 ：weixin
     * 支付宝方式 ：alipay
     */
    private void selectPayWay(String payway) {
        // A request for the pay way already stored in payInfo returns before any view is touched,
        // so repeated taps on the same option do nothing.
        if (payInfo != null && payInfo.getPayWay() != null && !TextUtils.isEmpty(payInfo.getPayWay()) && payInfo.getPayWay().equals(payway))
            return;

        // Any value other than "alipay" takes the WeChat branch.
        if (payway.equals("alipay")) {
            alipayStatusImage.setVisibility(View.VISIBLE);
            wxStatusImage.setVisibility(View.GONE);
            alipayPayLayout.setBackgroundResource(getIdByName(activity, "drawable", "backgroud_payway_select"));
            wxPayLayout.setBackgroundResource(getIdByName(activity, "drawable", "backgroud_payway_defaul"));
        } else {
            alipayStatusImage.setVisibility(View.GONE);
            wxStatusImage.setVisibility(View.VISIBLE);
            alipayPayLayout.setBackgroundResource(getIdByName(activity, "drawable", "backgroud_payway_defaul"));
            wxPayLayout.setBackgroundResource(getIdByName(activity, "drawable", "backgroud_payway_select"));
        }
        /*储存选择的支付方式*/
        if (payInfo != null) {
            payInfo.setPayWay(payway);
        }

    }


    /**
     * 刷新显示价格
     */
    private void refreshPriceText() {

        // Total deduction is platform-currency money plus voucher money, passed through
        // CommonUtil.calaulateProfit; for example amount 10, ptbMoney 3 and cardMoney 2 give a
        // deduction of 5 and "待支付 ¥5…".
        float totalDeduction = payInfo != null ? CommonUtil.calaulateProfit(payInfo.getPtbMoney() + payInfo.getCardMoney()) : 0f;//总抵扣
        if (payMoneyText != null && payInfo != null)
            payMoneyText.setText("待支付 ¥" + CommonUtil.calaulateProfit(payInfo.getAmount() - totalDeduction) + "元");
        // Also runs when payInfo is null, in which case the deduction shown is 0.0.
        if (paySetoffText != null)
            paySetoffText.setText("| 抵扣 ¥" + totalDeduction);


    }




    /*
     刷新平台币信息和订单信息
     */
    private void refreshPayInfo() {

        //平台币信息
        if (ptbBalanceText != null)
            ptbBalanceText.setText("平台币余额：" + config.getPtbBalance() + "平台币");

        //支付产品订单信息
        if (orderMoneyText != null) {
            if (payInfo != null) {//订单金额填充到显示框
                orderMoneyText.setText("¥" + payInfo.getAmount());
            }
        }
        // Prices are refreshed before the default pay way is applied, so both appear after the
        // config arrives.
        refreshPriceText();
        // WeChat is the default; this has no visible effect if payInfo already stores "weixin",
        // because of the early return in selectPayWay.
        selectPayWay("weixin");//默认选择微信支付
    }

    /**
     * 刷新代金券信息
     */
    private void refreshCards() {
        // The count shown next is taken before addCardViews inserts its placeholder into this same
        // list; 3 vouchers show "3个可用" while the list grows to 4 entries.
        cards = config.getCards();
        //可用的卡券数量
        if (canUsedCardText != null && cards != null)
            canUsedCardText.setText(cards.size() + "个可用");

        if (cards != null && cards.size() > 0) {
            // The list starts collapsed in both branches; only the expand control in onClick opens
            // it.
            cardListLayout.setVisibility(View.GONE);
            cardDownImage.setImageResource(getIdByName(activity, "drawable", "sdk_img_down"));
            addCardViews();//添加可用卡券
        } else {
            cardListLayout.setVisibility(View.GONE);
            cardDownImage.setImageResource(getIdByName(activity, "drawable", "sdk_img_down"));
        }
    }

    /*
    添加可用卡券
     */
    private void addCardViews() {
        // Guards the loop below, which reads cards.size() directly.
        if (cards == null) return;
        if (cards != null && cards.size() > 0) {
            // The "-1"/"unUsed" placeholder is added only when at least one real voucher exists;
            // click handling recognises it by that id and type pair.
            CardBean card = new CardBean();
            card.setId("-1");
            card.setType("unUsed");
            card.setDesc("不使用代金券");
            cards.add(0, card);//第一个选项为不使用代金券
        }
        // At most four rows are built, placeholder included, so at most three real vouchers
        // appear; with 6 vouchers the list holds 7 entries and only indexes 0 to 3 get rows.
        for (int i = 0; i < (cards.size() > 4 ? 4 : cards.size()); i++) {
            final CardBean card = cards.get(i);
            if (card == null) continue;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; addView below attaches it to the list.
            View cardView = inflater.inflate(getIdByName(activity, "layout", "sdk_card_item"), null, false);

            ImageView selecedImage = cardView.findViewById(getIdByName(activity, "id", "seleced_UsedCard"));
            TextView title = cardView.findViewById(getIdByName(activity, "id", "card_title"));
            TextView time = cardView.findViewById(getIdByName(activity, "id", "card_time"));
            if ("unUsed".equals(card.getType()) && "-1".equals(card.getId())) {
                title.setText(card.getDesc());
                time.setVisibility(View.GONE);
            } else {
                title.setText(getCardText(card));
                time.setText("有效期至：" + card.getEnd_time());

            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing the placeholder drops any voucher deduction, deselects the other
                    // rows and collapses the list.
                    if ("unUsed".equals(card.getType()) && "-1".equals(card.getId())) {
                        //不使用代金券
                        clearCard();//清除代金券
                        updateCardSelection(card.getId());
                        refreshPriceText();
                        toggleCardList();
                        refreshCardTag();//刷新标签折扣
                    } else {

                        if (payInfo != null) {

                            // A voucher is refused once platform currency already covers the whole
                            // order; for example amount 10 and ptbMoney 10 leave 0, so only the
                            // toast is shown.
                            if (payInfo.getAmount() - payInfo.getPtbMoney() <= 0) {
                                Toast.makeText(activity, "需要支付金额等于0,不能继续使用卡券", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            setCardSelected(card);
                            updateCardSelection(card.getId());
                            refreshPriceText();//刷新支付折扣、总金额（平台币抵扣）
                            toggleCardList();
                            refreshCardTag();//刷新标签折扣
                        }
                    }
                }
            });
            cardListLayout.addView(cardView);
            if (cardViews == null) cardViews = new HashMap<>();
            // Rows are keyed by voucher id, so a later row with a duplicate id replaces the
            // earlier row's radio image in the map.
            cardViews.put(card.getId(), selecedImage);
        }
    }

    /*
    获取代金券描述
    */
    private String getCardText(CardBean card) {
        // Type "3" is a discount whose money is a fraction, so 0.8 becomes "8折…" after being
        // multiplied by 10; type "1" is a recharge voucher and any other type is a fixed-amount
        // voucher. The position of the default label does not change which case matches.
        String tips = "";
        if (card != null) {
            switch (card.getType()) {
                case "3":
                    tips = CommonUtil.calaulateProfit(card.getMoney() * 10f) + "折折扣券  ";
                    break;
                default:
                    tips = card.getMoney() + "元抵用券  ";
                    break;
                case "1":
                    tips = card.getMoney() + "元充值券  ";
                    break;
            }
            // A threshold of 0 or less is shown as having no minimum amount.
            tips += card.getThreshold() > 0 ? ("(满" + card.getThreshold() + "元可用)") : "(无金额限制)";
        }
        return tips;
    }

    /**
     * 清除代金券
     */
    private void clearCard() {
        // Resets all three voucher fields together so later price and tag refreshes see no
        // voucher.
        if (payInfo != null) {
            payInfo.setCardId("");//清除代金券id
            payInfo.setCardMoney(0);//清除代金券折扣
            payInfo.setCard(null);//清除选中的代金券
            // Passing an empty id marks every row whose key differs from it as unselected.
            updateCardSelection("");
            refreshCardTag();//刷新标签折扣
        }
    }

    /**
     * 选择一张代金券
     */
    private void setCardSelected(CardBean card) {
        //为null 时使用当前选中的代金券
        if (card == null && payInfo != null)
            card = payInfo.getCard();
        //有代金券时计算抵扣金额
        if (card != null) {
            if (payInfo != null) {
                payInfo.setCardId(card.getId());
                payInfo.setCard(card);


                // The voucher applies only to what platform currency leaves unpaid. For example,
                // amount 100 and ptbMoney 20 give a total of 80.
                float total = payInfo.getAmount() - payInfo.getPtbMoney();//需要支付的总金额

                if (card.getType().equals("3")) {//折扣券
                    // With a total of 80, a 0.8 discount gives a discounted price of 64 and a
                    // voucher deduction of 16.
                    float discountedPrice = card.getMoney() * total;//折后价格
                    payInfo.setCardMoney(CommonUtil.calaulateProfit(total - discountedPrice));//代金券抵扣金额
                } else {//抵用券
                    // The fixed amount is capped at the remaining total; with a total of 80, a 100
                    // voucher deducts 80 and a 30 voucher deducts 80-(80-30)=30.
                    if (total - card.getMoney() <= 0) {//代金券抵扣后金额小于等于零
                        payInfo.setCardMoney(CommonUtil.calaulateProfit(total));//代金券抵扣金额
                    } else {
                        payInfo.setCardMoney(CommonUtil.calaulateProfit(total - (total - card.getMoney())));//代金券抵扣金额
                    }
                }
            }
        }
    }

    private void updateCardSelection(String cardId) {
        if (cardViews != null) {
            for (String key : cardViews.keySet()) {
                ImageView iv = cardViews.get(key);

                // cardId must be non-null; callers pass a voucher id or an empty string.
                if (cardId.equals(key)) {
                    iv.setImageResource(getIdByName(activity, "drawable", "img_radio_seleced"));
                } else {
                    iv.setImageResource(getIdByName(activity, "drawable", "img_radio_unseleced"));
                }

            }
        }
    }

    /**
     * 展开或收起代金券列表
     */
    private void toggleCardList() {
        // Keeps the arrow icon in step with the list state: down when collapsed, up when expanded.
        if (cardListLayout.getVisibility() == View.VISIBLE) {
            cardListLayout.setVisibility(View.GONE);
            cardDownImage.setImageResource(getIdByName(activity, "drawable", "sdk_img_down"));
        } else {
            cardListLayout.setVisibility(View.VISIBLE);
            cardDownImage.setImageResource(getIdByName(activity, "drawable", "sdk_img_up"));
        }
    }

    //刷新选择的卡券标签显示
    private void refreshCardTag() {
        if (payInfo != null && payInfo.getCard() != null) {//有选中某个代金券
            unselectCardTagLayout.setVisibility(View.GONE);
            selectCardTagText.setVisibility(View.VISIBLE);
            CardBean card = payInfo.getCard();
            // A discount voucher is tagged with its money multiplied by 10, so 0.8 shows as
            // "8.0折"; other types show a minus amount.
            if (card.getType().equals("3")) {//折扣券
                float discount = 10f * card.getMoney();
                selectCardTagText.setText(discount + "折");
            } else {

                selectCardTagText.setText("-" + card.getMoney() + "元");

            }

        } else {
            unselectCardTagLayout.setVisibility(View.VISIBLE);
            selectCardTagText.setVisibility(View.GONE);
        }
    }


    /**
     * 选择或取消平台币抵扣
     */
    private void applyPtbBalance() {
        // Works as a toggle: a positive ptbCount means currency is applied, and a click removes
        // it; otherwise it applies currency only when the balance string is non-empty and not "0".
        if (payInfo == null) return;

        int ptb = payInfo.getPtbCount();
        if (ptb > 0) {
            selectedPtbImage.setImageResource(getIdByName(activity, "drawable", "img_radio_unseleced"));
            payInfo.setPtbMoney(0.0f);
            payInfo.setPtbCount(0);
            if (ptbBalanceText != null)
                ptbBalanceText.setText("平台币余额：" + config.getPtbBalance() + "平台币");
        } else if (config != null && !TextUtils.isEmpty(config.getPtbBalance()) && !config.getPtbBalance().equals("0")) {
            selectedPtbImage.setImageResource(getIdByName(activity, "drawable", "img_radio_seleced"));
            // Float.parseFloat throws NumberFormatException if the balance string is not numeric.
            float myBalance = config != null && !TextUtils.isEmpty(config.getPtbBalance()) ? Float.parseFloat(config.getPtbBalance()) : 0.0f;//我有的平台币余额
            float ratio = config != null ? config.getPtbRatio() : 0.0f;// 兑换比例：1元可兑换的平台币数量
            float orderAmount = payInfo.getAmount();
            // Coins needed to cover the whole order; for example amount 10 and ratio 10 need 100
            // coins.
            int canUsedPlatform = Math.round(orderAmount * ratio);//理论上需要使用的平台币

            // With a balance of 150 the whole order is covered: ptbMoney 10, count 100, and 50
            // left is shown. The voucher is cleared because nothing remains for it to cover. With
            // a ratio of 0 this branch is taken with a count of 0, so the next click applies
            // currency again instead of removing it.
            if (myBalance >= canUsedPlatform) {
                payInfo.setPtbMoney(orderAmount);
                payInfo.setPtbCount(canUsedPlatform);//订单金额*兑换比例
                clearCard();//清除代金券信息
                if (ptbBalanceText != null)
                    ptbBalanceText.setText("平台币余额：" + (myBalance - canUsedPlatform) + "平台币");
            } else {

                // With a balance of 60 and ratio 10, all 60 coins are used and ptbMoney becomes 6;
                // the voucher is kept and onClick recomputes it afterwards.
                payInfo.setPtbCount((int) myBalance);
                payInfo.setPtbMoney(CommonUtil.calaulateProfit(myBalance / ratio));//平台币可以抵扣的金额
                if (ptbBalanceText != null)
                    ptbBalanceText.setText("平台币余额：" + "0平台币");
            }
        }


    }



    /**
     * 网络请求 充值信息配置
     */
    public void loadPayInfo() {
        // The result comes back through onPayConfig, which is what triggers the voucher request.
        PayCallbackRequest request = new PayCallbackRequest(activity, this);
        request.setAction("payInfoConfig");
        request.setPayInfoCallback(this);
        PayRequests.fetchInfo(activity, "PayGameActivity", request);

    }

    /**
     * 网络请求 卡券
     */
    public void loadCards() {
        PayCallbackRequest request = new PayCallbackRequest(activity, this);
        request.setAction("payCard");
        request.setCardCallback(this);
        // Without a logged-in user, empty uid and token strings are sent.
        String uid = YTAppService.userInfo == null ? "" : YTAppService.userInfo.mem_id;
        String token = YTAppService.userInfo == null ? "" : YTAppService.userInfo.user_token;
        // The order amount is sent as its float text, for example "10.0".
        float amount = payInfo == null ? 0.0f : payInfo.getAmount();
        CardUtil.getMyCardInfo(uid, token, YTAppService.appId, activity, "获取用户代金券", "0", "0", "1", "" + amount, request);
    }


    @Override
    public void onClick(View v) {
        // The branches are independent ifs rather than else-ifs, and each one compares the clicked
        // view's id with one stored view.
        if (v.getId() == closeLayout.getId()) {//关闭本页面
            FloatViewManager3.getInstance(activity).close();
        }

        if (customerServiceLayout != null && v.getId() == customerServiceLayout.getId()) {//联系客服
            // The customer-service chat opens through the QQ client's URI scheme, so the client
            // must be installed and the config must carry a service number.
            if (!RomUtils.isQQInstall(activity)) {
                ResponseUtil.showToast(activity, "请先安装QQ客户端", null);
                return;
            }

            if (config == null || TextUtils.isEmpty(config.getServiceQq())) {
                ResponseUtil.showToast(activity, "联系方式不存在不存在", null);
                return;
            }
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + config.getServiceQq();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        if (v.getId() == cardDownLayout.getId()) {
            //展开代金券列表以选择代金券
            if (cards == null || cards.size() <= 0) {
                ResponseUtil.showToast(activity, "没有可用代金券", null);
                return;
            }
            toggleCardList();
        }

        if (v.getId() == ptbLayout.getId()) {
            Logger.msg("选择平台币");
            applyPtbBalance();//选择或取消平台币抵扣
            // The order matters: platform currency is applied first so that the voucher is
            // recomputed against the new remaining total before prices are redrawn.
            setCardSelected(null);//重新计算代金券抵扣
            refreshPriceText();//刷新显示价格
        }

        if (v.getId() == alipayPayLayout.getId()) {
            Logger.msg("选择支付宝");
            selectPayWay("alipay");
        }
        if (v.getId() == wxPayLayout.getId()) {
            Logger.msg("选择微信");
            selectPayWay("weixin");

        }
        if (v.getId() == gotoPayText.getId()) {
            Logger.msg("去支付");
            // Payment uses whatever payInfo holds at this moment: pay way, platform-currency and
            // voucher fields.
            PayManager.pay(activity, payInfo, listener);
        }
    }


    @Override
    public void onCardList(ArrayList<CardBean> userCardList) {
        // Vouchers are stored on the config because refreshCards reads them from there.
        if (config != null)
            config.setCards(userCardList);
        refreshCards();
    }

    /**
     * A failed request leaves the panel unchanged.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    public void onPayConfig(PayConfig config) {
        // The config must be stored before refreshPayInfo, which reads the balance from it. The
        // voucher request starts only now, so onCardList finds a config to store the vouchers in.
        this.config = config;
        refreshPayInfo();
        loadCards();
    }
}
