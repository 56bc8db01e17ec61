// Part of the backend stand-in (stubs/server): VIP plans and purchase (paid from the balance), recharge (the pay
// page is a billing stand-in that never takes money, so the balance never rises from it), the pay log, the KM
// wallet, transfers to the OB wallet and the OB game platform (a game server: plain stand-in pages here).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ContentData.*;
import static stubserver.MemberData.*;

final class MemberPay {
    private MemberPay() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        plans(s, st);
        recharge(s, st);
        ob(s, st);
    }

    private static void plans(StubServer s, Store st) {
        s.route("/api/vip/index", c -> {
            JsonObject u = c.requireUser();
            JsonArray plans = new JsonArray();
            for (JsonElement e : st.array("vip_plans")) plans.add(copy(e.getAsJsonObject(), "price", "type", "vip_text", "cheap"));
            return obj("vip", plans, "info", withPics(c.baseUrl, st.array("vip_rights"), "cover"), "is_vip", obj("expire_time", vipExpire(u), "is_vip", vip(u) ? 1 : 0),
                    "vip_first_event", sub(cfg(st), "vip_first_event"));
        });
        // The plan's price comes off the balance; the time adds to what is left. A first purchase gets the
        // first-purchase bonus days while that offer is on; the plan's gift goes to the balance.
        s.route("/api/vip/buy", c -> {
            JsonObject u = c.member(), plan = null;
            for (JsonElement e : st.array("vip_plans")) if (str(e.getAsJsonObject(), "type").equals(c.param("type"))) plan = e.getAsJsonObject();
            check(plan != null, "套餐不存在");
            double price = dbl(plan, "price"), balance = dbl(u, "balance");
            if (balance < price) throw error(402, "余额不足，请先充值");
            JsonObject first = sub(cfg(st), "vip_first_event");
            int days = num(plan, "days") + (dbl(u, "vip_expire") == 0 && str(first, "status").equals("1") ? num(first, "bonus_days") : 0);
            long from = Math.max(System.currentTimeMillis(), (long) dbl(u, "vip_expire"));
            u.addProperty("vip_expire", from + days * DAY);
            u.addProperty("balance", round(balance - price + dbl(plan, "give")));
            vip(u);
            payLog(st, u, 3, 1, price, 0);
            if (dbl(plan, "give") > 0) payLog(st, u, 1, 3, dbl(plan, "give"), 0);
            return obj("type", str(plan, "type"), "expire_time", vipExpire(u), "give_amount", dbl(plan, "give"));
        });
    }

    private static void recharge(StubServer s, Store st) {
        s.route("/api/line_pay/allpay", c -> {
            c.member();
            JsonArray list = new JsonArray();
            for (JsonElement e : st.array("pay_channels")) {
                JsonObject p = copy(e.getAsJsonObject(), "id", "show_name", "logo", "type", "info");
                p.addProperty("logo", abs(c.baseUrl, str(p, "logo")));
                p.addProperty("isChecked", false);
                list.add(p);
            }
            return obj("list", list, "payqq", str(cfg(st), "payqq"));
        });
        // Amounts of a platform channel, or the agents of an agent channel.
        s.route("/api/line_pay/payprice", c -> {
            c.member();
            JsonObject ch = channel(st, c.param("payid"));
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(ch, num(ch, "type") == 1 ? "prices" : "agents")) {
                JsonObject x = obj("id", "", "price", "", "price_give", 0, "price_per", "", "nick_name", "", "isChecked", false,
                        "weixin", "", "weixin_qrcode", "", "qq", "", "qq_qrcode", "");
                e.getAsJsonObject().entrySet().forEach(en -> x.add(en.getKey(), en.getValue()));
                for (String k : new String[]{"weixin_qrcode", "qq_qrcode"}) x.addProperty(k, abs(c.baseUrl, str(x, k)));
                out.add(x);
            }
            return obj("list", out);
        });
        // An order waits for the billing page, which never takes money here.
        s.route("/api/line_pay/pay", c -> {
            JsonObject u = c.member(), ch = channel(st, c.param("payid"));
            check(num(ch, "type") == 1, "请联系代理充值");
            double amount = number(c.param("amount"));
            check(amount >= dbl(ch, "min") && amount <= dbl(ch, "max"), "充值金额需在" + str(ch, "min") + "-" + str(ch, "max") + "之间");
            JsonObject order = payLog(st, u, 1, 1, amount, 1);
            order.addProperty("payid", str(ch, "id"));
            return obj("url", c.baseUrl + "/pay/cashier?order=" + str(order, "order_id") + "&uid=" + uid(u));
        });
        // Customer service is a third-party chat page: a plain stand-in.
        s.route("/service/kefu", c -> html("在线客服", "<p>您好，请问有什么可以帮您？</p><p>客服工作时间：9:00-24:00</p>"));
        s.route("/pay/cashier", c -> {
            JsonObject u = member(st, c.param("uid"));
            if (u == null) throw error(404, "订单不存在");
            JsonObject o = payOrder(u, c.param("order"));
            return html("收银台", "<p>订单号：" + str(o, "order_id") + "</p><p>金额：¥" + str(o, "amount") + "</p><p>状态：未支付</p>"
                    + "<p>支付通道暂不可用，本订单不会扣款，也不会到账。</p>");
        });
        // type 1 recharges, 2 transfers to OB, 3 spending; sum and count are of the finished rows.
        s.route("/api/line_pay/log", c -> {
            JsonObject u = c.member();
            int kind = c.intParam("type", 1);
            List<JsonElement> rows = new ArrayList<>();
            double sum = 0, give = 0;
            int count = 0;
            for (JsonElement e : arr(u, "pay_log")) {
                JsonObject r = e.getAsJsonObject();
                if (num(r, "kind") != kind) continue;
                rows.add(copy(r, "type", "amount", "status", "addtime"));
                if (num(r, "status") != 0) continue;
                count++;
                sum += dbl(r, "amount");
                if (kind == 1 && num(r, "type") == 3) give += dbl(r, "amount");
            }
            JsonObject page = Store.page(rows, c.intParam("page", 1), c.intParam("row", 20));
            page.addProperty("sum", round(sum));
            page.addProperty("count", count);
            page.addProperty("give", round(give));
            return page;
        });
        // ob_status is whether the OB platform is open; whether the member has bound an account is bind_ob.
        s.route("/api/v2/line_pay/amount", c -> {
            JsonObject u = c.member(), t = sub(cfg(st), "transfer"), ob = MemberApi.obAccount(st, str(u, "ob_name"));
            JsonArray today = daily(u, "transfers");
            double used = 0;
            for (JsonElement e : today) used += e.getAsDouble();
            return obj("amount", round(dbl(u, "balance")), "obamount", ob == null ? 0 : round(dbl(ob, "balance")), "ob_status", num(st.data.getAsJsonObject("ob_platform"), "status"),
                    "obpay", obj("all_num", str(t, "daily_num"), "num", Math.max(0, num(t, "daily_num") - today.size()),
                            "all_amount", dbl(t, "per_max"), "amount", round(Math.max(0, dbl(t, "daily_amount") - used))));
        });
    }

    /** Credits to the balance (recharges and gifts) done since the last ask, each announced once. */
    static JsonArray payMessages(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(u, "pay_log")) {
            JsonObject r = e.getAsJsonObject();
            if (num(r, "kind") != 1 || num(r, "status") != 0 || r.has("announced")) continue;
            r.addProperty("announced", true);
            out.add(obj("content", (num(r, "type") == 3 ? "平台赠送" : "充值") + str(r, "amount") + "陌币已到账"));
        }
        return out;
    }

    private static JsonObject channel(Store st, String id) {
        JsonObject ch = Store.byId(st.array("pay_channels"), id);
        if (ch == null) throw error(404, "支付通道不存在");
        return ch;
    }

    private static void ob(StubServer s, Store st) {
        // KM balance to the bound OB wallet, within the per-transfer and daily limits.
        s.route("/api/obinfo/ob_payment", c -> {
            JsonObject u = c.member(), ob = bound(st, u), t = sub(cfg(st), "transfer");
            double amount = round(number(c.param("amount")));
            check(amount > 0, "请输入转账金额");
            check(amount <= dbl(t, "per_max"), "每次最多转账" + str(t, "per_max") + "元");
            if (amount > dbl(u, "balance")) throw error(402, "余额不足");
            JsonArray today = daily(u, "transfers");
            double used = 0;
            for (JsonElement e : today) used += e.getAsDouble();
            check(today.size() < num(t, "daily_num"), "今日转账次数已用完");
            check(used + amount <= dbl(t, "daily_amount"), "超出今日转账额度");
            today.add(amount);
            u.addProperty("balance", round(dbl(u, "balance") - amount));
            ob.addProperty("balance", round(dbl(ob, "balance") + amount));
            return obj("order_id", str(payLog(st, u, 2, 1, amount, 0), "order_id"));
        });
        s.route("/api/obinfo/recharge_status", c -> obj("status", num(payOrder(c.member(), c.param("order_id")), "status")));
        s.route("/api/obinfo/ob_pay_data", c -> {
            JsonObject u = c.member(), p = st.data.getAsJsonObject("ob_platform");
            String token = gameToken(st, u);
            return obj("url_pay", c.baseUrl + "/ob/pay?token=" + token, "url_take", c.baseUrl + "/ob/take?token=" + token,
                    "events", withPics(c.baseUrl, arr(p, "events"), "pic"), "games", withPics(c.baseUrl, arr(p, "games"), "pic"), "link_type", str(p, "link_type"));
        });
        s.route("/api/obinfo/get_token", c -> obj("url", c.baseUrl + "/ob/game?token=" + gameToken(st, c.member()),
                "link_type", str(st.data.getAsJsonObject("ob_platform"), "link_type")));
        s.route("/api/obinfo/getDzlist", c -> {
            List<JsonElement> games = new ArrayList<>();
            String token = gameToken(st, c.member());
            for (JsonElement e : arr(st.data.getAsJsonObject("ob_platform"), "dz_games")) {
                JsonObject g = e.getAsJsonObject();
                String url = c.baseUrl + "/ob/game?token=" + token + "&game=" + str(g, "gameCode");
                games.add(obj("gameCode", str(g, "gameCode"), "zhGname", str(g, "zhGname"), "pcUrl", url, "mobileUrl", url));
            }
            int size = 12, page = Math.max(1, c.intParam("pageNumber", 1));
            JsonObject p = Store.page(games, page, size);
            return obj("hasNextPage", page * size < games.size(), "pageSize", size, "list", p.get("list"));
        });
        s.route("/api/obinfo/login_game", c -> {
            String url = c.baseUrl + "/ob/game?token=" + gameToken(st, c.member()) + "&game=" + c.param("gameCode");
            return obj("isCache", "0", "activity", "", "expiredTime", "", "url", url, "cacheTime", "");
        });
        // The game platform's pages: a stand-in showing the OB account and wallet.
        s.route("/ob/game", c -> {
            JsonObject ob = byToken(st, c.param("token"));
            return html("欧宝游戏平台", "<p>账户：" + str(ob, "name") + "</p><p>钱包余额：" + String.format("%.2f", dbl(ob, "balance")) + "</p>"
                    + (c.param("game").isEmpty() ? "" : "<p>游戏：" + c.param("game").replace("<", "") + "（演示平台，暂无游戏内容）</p>"));
        });
        s.route("/ob/pay", c -> html("欧宝钱包充值", "<p>账户：" + str(byToken(st, c.param("token")), "name") + "</p><p>演示平台不支持充值。</p>"));
        s.route("/ob/take", c -> html("欧宝钱包提现", "<p>账户：" + str(byToken(st, c.param("token")), "name") + "</p><p>演示平台不支持提现。</p>"));
    }

    private static JsonObject bound(Store st, JsonObject u) {
        JsonObject ob = MemberApi.obAccount(st, str(u, "ob_name"));
        if (ob == null) throw error(600, "请先绑定欧宝账户");
        return ob;
    }

    /** The token of the game pages for the member's OB account. */
    private static String gameToken(Store st, JsonObject u) {
        JsonObject ob = bound(st, u);
        if (str(ob, "game_token").isEmpty()) ob.addProperty("game_token", java.util.UUID.randomUUID().toString().replace("-", ""));
        return str(ob, "game_token");
    }

    private static JsonObject byToken(Store st, String token) {
        for (JsonElement e : st.array("ob_accounts")) {
            if (!token.isEmpty() && str(e.getAsJsonObject(), "game_token").equals(token)) return e.getAsJsonObject();
        }
        throw error(401, "登录已过期");
    }
}
