/*
 * Client-side state for the time trial, shared as public static fields that other code fills and
 * that the key, tick and overlay handlers here read. Key presses either open a screen or send a
 * PacketControlTimer to the server. At the end of each client tick, an active countdown holds the
 * player still and then sends the start packet. Rings of particles mark the active racer's next
 * gate and any start within 5 blocks, and standing on a start opens TrackStartScreen once per
 * visit. The overlay draws the race time, checkpoint progress and a centred 3-2-1-GO that runs on
 * the same clock as the tick's countdown.
 */
package com.yourname.entitytimetrial.handler;

import com.yourname.entitytimetrial.FineTimeTrialMod;
import com.yourname.entitytimetrial.ModKeybinds;
import com.yourname.entitytimetrial.ModMessages;
import com.yourname.entitytimetrial.data.TrackSavedData;
import com.yourname.entitytimetrial.item.TrackBuilderItem;
import com.yourname.entitytimetrial.network.PacketControlTimer;
import com.yourname.entitytimetrial.screen.TrackManagerScreen;
import com.yourname.entitytimetrial.screen.TrackStartScreen;
import com.yourname.entitytimetrial.screen.TrackViewerScreen;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = FineTimeTrialMod.MODID,bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientTickHandler {

    // --- 客户端数据缓存 ---
    public static List<String> trackNames;
    public static String activeEditTrack;
    public static String activeRaceTrack;
    public static Map<String, double[]> startPositions;
    public static Map<String, List<TrackSavedData.LeaderboardEntry>> leaderboards;

    // --- HUD 数据缓存 ---
    public static boolean isRacing = false;
    /**
     * Race time in milliseconds; the HUD divides it by 1000 and shows two decimals, so 12340 shows
     * as "12.34".
     */
    public static long currentTime = 0;
    public static int currentCheckpoint = 0;
    public static int totalCheckpoints = 0;
    /**
     * All three being zero is read as "no target", and no gate particles are drawn then.
     */
    public static double targetX = 0, targetY = 0, targetZ = 0;
    /**
     * Matched only against TrackBuilderItem.MODE_FINISH; any other value draws the white waypoint
     * ring.
     */
    public static int targetType = 0;
    /**
     * The HUD and the gate particles appear only when isRacing is set and this equals the local
     * player's UUID.
     */
    public static UUID activePlayerUuid = null;

    // --- 倒计时缓存 ---
    public static boolean isCountdownActive = false;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis(), set by startCountdown; the tick and
     * the overlay both measure elapsed time from it.
     */
    public static long countdownStartTime = 0;
    public static String countdownTrackName = null;


    /**
     * The start the player is standing on, so its screen opens once per visit; cleared when the
     * player stands on no start.
     */
    private static String lastShownStartTrack = null;
    /**
     * 监听按键输入 (客户端)
     */
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        // Key presses are ignored while f_91080_ is set; the start-screen logic in the tick checks
        // the same field.
        if (mc.f_91080_ != null) return;

        // The else-if chain handles one binding per event, so OPEN_MANAGER wins if several
        // bindings report a press.
        if (ModKeybinds.OPEN_MANAGER.m_90859_()) {
            // 打开线路管理界面
            mc.m_91152_(new TrackManagerScreen());
        }else if (ModKeybinds.OPEN_VIEWER.m_90859_()) {
            // 打开查询界面
            mc.m_91152_(new TrackViewerScreen());
        } else if (ModKeybinds.START_STOP.m_90859_()) {
            // Action 1 while racing, otherwise 0; with no activeRaceTrack an empty name is sent,
            // e.g. not racing on track "A" sends (0, "A").
            int action = isRacing ? 1 : 0;
            String track = activeRaceTrack != null ? activeRaceTrack : "";
            ModMessages.getINSTANCE().sendToServer(new PacketControlTimer(action, track));


        }
    }

    /**
     *  客户端滴答：用于处理粒子特效和坐标计算
     *  频率：每秒 20 次 (50ms)
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so the work happens once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // Returns early when f_91073_ or f_91074_ is null; the particle helpers dereference
        // f_91073_ without checking.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        LocalPlayer player = mc.f_91074_;

        // --- 逻辑 1: 倒计时期间锁定玩家 ---
        boolean isLocalPlayerActive = isRacing && activePlayerUuid != null && activePlayerUuid.equals(player.m_20148_());

        if (isCountdownActive) {
            // The countdown spans 4000 ms: three numbered seconds, then one second of GO, matching
            // what onRenderGui draws.
            long elapsed = System.currentTimeMillis() - countdownStartTime;
            // 如果还在倒计时 (3 秒倒数 + 1 秒 GO)
            if (elapsed < 4000) {
                // 强制锁定玩家不可移动/技能
                // 注意：Minecraft 客户端本身没有简单的 "锁死输入"，通常通过禁用按键事件或强制 Input 重置
                // 这里的简单做法是每一tick强制刷新玩家速度为0
                player.m_20256_(Vec3.f_82478_);
                // The lock only lasts while this reset is repeated every tick; one missed tick
                // lets input through.
                player.f_20900_ = 0;
                player.f_20902_ = 0;
            } else {
                // 倒计时结束，清除状态，并通知服务端开始计时
                isCountdownActive = false;
                // isCountdownActive is cleared first and the name is nulled after sending, so the
                // start packet (action 0) goes out once; with a null name the countdown ends
                // silently.
                if (countdownTrackName != null) {
                    // 发送“开始”指令包给服务端
                    // 0 = Start
                    ModMessages.getINSTANCE().sendToServer(new PacketControlTimer(0, countdownTrackName));
                    countdownTrackName = null;
                }
            }
        }

        //  逻辑 2: 渲染路段门粒子
        if (isLocalPlayerActive && (targetX != 0 || targetY != 0 || targetZ != 0)) {
            // Gate particles need both an active local racer and a non-zero target.
            spawnGateParticles(mc, targetX, targetY, targetZ, targetType);
        }

        // 逻辑 3: 渲染起点粒子 & 检测触发
        if (startPositions == null) return;

        String nearestTrack = null;
        for (Map.Entry<String, double[]> entry : startPositions.entrySet()) {
            // Each start position is an array of x, y, z.
            double[] pos = entry.getValue();

            // 计算距离，用于显示粒子
            double dx = player.m_20185_() - pos[0];
            // A start counts as stepped on when |dx| < 0.6, |dz| < 0.6 and |dy| < 2; e.g. player
            // (10.5, 64, 20.3) and start (10, 63, 20) give 0.5, 1, 0.3, which matches.
            double dy = player.m_20186_() - pos[1];
            double dz = player.m_20189_() - pos[2];
            double distXZ = Math.sqrt(dx * dx + dz * dz);

            // Particle range uses horizontal distance only, so starts within 5 blocks sparkle at
            // any height.
            if (distXZ < 5.0) spawnStartParticles(mc, pos[0], pos[1], pos[2]);

            // 判定碰撞
            // 1.5x1.5 方块 -> 中心点误差允许在 +-0.75 左右
            // 我们设置阈值为 0.6 (DX和DZ)
            if (Math.abs(dx) < 0.6 && Math.abs(dz) < 0.6 && Math.abs(dy) < 2.0) {
                // 记录当前站在谁的上面
                nearestTrack = entry.getKey();
                break; // 找到即止
            }
        }

        // The screen opens only when not racing, not counting down, f_91080_ is null and the start
        // differs from the last one shown; closing it while still standing there does not reopen
        // it.
        if (nearestTrack != null) {
            // 站在起点上！显示赛道信息 GUI
            if (!isRacing && !isCountdownActive) {
                // 打开GUI的逻辑
                if (mc.f_91080_ == null){
                    // 检测是否是新踏进这个赛道 如果是的话需要获取名字 显示界面
                    if (!nearestTrack.equals(lastShownStartTrack)){
                        // Recorded only when the screen actually opens, so a start skipped while
                        // f_91080_ was set is tried again on later ticks.
                        lastShownStartTrack = nearestTrack;
                        // 打开 赛道信息 界面
                        mc.m_91152_(new TrackStartScreen(nearestTrack));
                    }
                }
            }
        } else {
            // 站在空气里 重置记录
            lastShownStartTrack = null;
        }


    }
    /**
     * 终点: 环状紫灯；其他路点: 环状白灯
     */
    private static void spawnGateParticles(Minecraft mc, double x, double y, double z, int type) {
        // 生成门形状
        double R = 1.5;  // 门的主半径
        // Points are sampled on a torus whose ring lies flat around (x, centerY, z): R is the ring
        // radius and r is the tube radius.
        double r = 0.3;  // Torus 管道粗细
        double centerY = y + 1.5; // 门的中心高度

        // The finish draws 10 ring particles per tick plus random centre particles, and waypoints
        // draw 6, so the finish looks denser.
        if (type == TrackBuilderItem.MODE_FINISH) {
            // 【终点】紫灯 (极光效果)
            for (int i = 0; i < 10; i++) {
                // 生成圆环体
                double theta = Math.random() * Math.PI * 2;
                double phi = Math.random() * Math.PI * 2;

                // With phi = 0 and theta = 0 the point lies at x + 1.8, centerY, z, the outer edge
                // of the ring.
                double px = x + (R + r * Math.cos(phi)) * Math.cos(theta);
                double py = centerY + r * Math.sin(phi);
                double pz = z + (R + r * Math.cos(phi)) * Math.sin(theta);

                // 随机选色
                double rand = Math.random();
                // One random draw picks the type: below 0.35 the first, 0.35 to 0.70 the second,
                // 0.70 to 0.85 the third, otherwise the fourth.
                if (rand < 0.35) mc.f_91073_.m_7106_(ParticleTypes.f_175821_, px, py, pz, 0, 0.02, 0);
                else if (rand < 0.70) mc.f_91073_.m_7106_(ParticleTypes.f_123810_, px, py, pz, 0, 0.02, 0);
                else if (rand < 0.85) mc.f_91073_.m_7106_(ParticleTypes.f_123796_, px, py, pz, 0, 0.02, 0);
                else mc.f_91073_.m_7106_(ParticleTypes.f_123783_, px, py, pz, 0, 0.02, 0);
            }

            // 中心向上的高速粒子
            if (Math.random() < 0.5) {
                // Centre particles rise faster (0.15 and 0.1) than the ring's 0.02 drift.
                mc.f_91073_.m_7106_(ParticleTypes.f_175821_, x, centerY, z, 0, 0.15, 0);
                mc.f_91073_.m_7106_(ParticleTypes.f_123810_, x, centerY + 0.5, z, 0, 0.1, 0);
            }
            // 中心偶尔额外的粒子
            if (Math.random() < 0.3) {
                mc.f_91073_.m_7106_(ParticleTypes.f_123796_, x, centerY - 0.3, z, 0, 0.1, 0);
            }

        } else {
            // 【路点】环状白灯
            for (int i = 0; i < 6; i++) {
                // 生成圆环体
                double theta = Math.random() * Math.PI * 2;
                double phi = Math.random() * Math.PI * 2;

                double px = x + (R + r * Math.cos(phi)) * Math.cos(theta);
                double py = centerY + r * Math.sin(phi);
                double pz = z + (R + r * Math.cos(phi)) * Math.sin(theta);

                // 白灯: 只有两种
                if (Math.random() < 0.5) mc.f_91073_.m_7106_(ParticleTypes.f_123745_, px, py, pz, 0, 0.02, 0);
                else mc.f_91073_.m_7106_(ParticleTypes.f_123810_, px, py, pz, 0, 0.02, 0);
            }
            // 稀疏效果
            if (Math.random() < 0.2) mc.f_91073_.m_7106_(ParticleTypes.f_123748_, x, centerY, z, 0, 0.1, 0);
        }

    }

    /**
     * A smaller torus (R 0.6, r 0.15) with three particles per tick, drawn for each start within 5
     * blocks.
     */
    private static void spawnStartParticles(Minecraft mc, double x, double y, double z) {
        double R = 0.6;
        double r = 0.15;
        double centerY = y + 1.5;

        // 起点只画一种粒子，风格要简洁
        for (int i = 0; i < 3; i++) {
            double theta = Math.random() * Math.PI * 2;
            double phi = Math.random() * Math.PI * 2;

            double px = x + (R + r * Math.cos(phi)) * Math.cos(theta);
            double py = centerY + r * Math.sin(phi);
            double pz = z + (R + r * Math.cos(phi)) * Math.sin(theta);

            mc.f_91073_.m_7106_(ParticleTypes.f_123810_, px, py, pz, 0, 0.02, 0);
        }
    }

    // --- 倒计时启动方法 ---
    public static void startCountdown(String trackName) {
        // Calling this during a countdown restarts the clock and replaces the track that will be
        // sent.
        isCountdownActive = true;
        countdownStartTime = System.currentTimeMillis();
        countdownTrackName = trackName;
    }

    /**
     * 绘制 HUD：时间、倒计时、Checkpoint
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // 简单粗暴：每次事件都画，不区分 event.getOverlay()。

        // 坐标设定 (左上角)
        int x = 10;
        int y = 10;

        GuiGraphics gui = event.getGuiGraphics();

        // 如果比赛中
        boolean isLocalPlayerActive = isRacing && activePlayerUuid != null && activePlayerUuid.equals(mc.f_91074_.m_20148_());
        if (isLocalPlayerActive) {
            // 1. 比赛计时器 (如果在比赛中)
            String timeStr = String.format("%.2f", currentTime / 1000.0);
            String timeLabel = I18n.m_118938_("hud.finetimtrial.time");
            String cpLabel = I18n.m_118938_("hud.finetimtrial.checkpoint");
            gui.m_280056_(mc.f_91062_, "§6⏱ " + timeLabel + timeStr + "s", x, y, 0xFFFFFF, true);

            // 2. Checkpoint 进度
            gui.m_280056_(mc.f_91062_, "§6🚩 " + cpLabel + currentCheckpoint + "/" + totalCheckpoints, x, y + 12, 0xFFFFFF, true);
            y += 30;
        }

        // 3. 倒计时渲染 (3, 2, 1 GO!)
        if (isCountdownActive) {
            long elapsed = System.currentTimeMillis() - countdownStartTime;
            // 计算剩余秒数: 3, 2, 1, GO
            int secondsLeft = 3 - (int) (elapsed / 1000);

            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();

            // The m_85836_ call here and m_85849_ below bracket the translation and scale; both
            // branches, and the case that draws nothing, pass through the closing call.
            gui.m_280168_().m_85836_();
            gui.m_280168_().m_85837_(screenWidth / 2.0, screenHeight / 2.0, 0);

            if (secondsLeft > 0) {
                // 显示数字
                String text = String.valueOf(secondsLeft);
                int scale = 10; // 放大 10 倍

                int color = 0xFFFFFF;
                if (secondsLeft == 3) color = 0xFF5555; // Red
                else if (secondsLeft == 2) color = 0xFFFF55; // Yellow
                else color = 0x55FF55; // Green

                gui.m_280168_().m_85841_(scale, scale, 1);
                // Offsetting by half the text width and half the line height centres the scaled
                // text on the translated origin.
                gui.m_280056_(mc.f_91062_, text, -mc.f_91062_.m_92895_(text) / 2, -mc.f_91062_.f_92710_ / 2, color, true);

            } else if (elapsed < 4000) {
                // 显示 GO! (持续1秒)
                String text = "GO!";
                int scale = 8;
                gui.m_280168_().m_85841_(scale, scale, 1);
                gui.m_280056_(mc.f_91062_, text, -mc.f_91062_.m_92895_(text) / 2, -mc.f_91062_.f_92710_ / 2, 0x55FF55, true);
            }

            gui.m_280168_().m_85849_();
        }

    }



}
