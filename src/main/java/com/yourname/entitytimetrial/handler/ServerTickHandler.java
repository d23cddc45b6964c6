/*
 * Server-side time-trial bookkeeping driven by Forge events, with the state held in each level's
 * TrackSavedData. On every server tick end, each level checks the active racer's position, or
 * their vehicle's, against the checkpoints and pushes timer state to clients every fifth tick.
 * Players entering a level get that level's data, and logging out releases the player's track
 * locks and refreshes leaderboards.
 */
package com.yourname.entitytimetrial.handler;

import com.yourname.entitytimetrial.data.TrackSavedData;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ServerTickHandler {

    // 这个停表功能 直接在服务端计数器 每 5 tick 构建报文同步给所有客户端
    private final Map<ServerLevel, Integer> syncTimers = new HashMap<>();

    @SubscribeEvent
    @SuppressWarnings("null")
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            TrackSavedData data = TrackSavedData.get(level);

            // 简化版: 每个维度同一时间只有一个比赛玩家
            if (data.getActivePlayer() != null) {
                // 获取比赛玩家实体
                ServerPlayer player = (ServerPlayer) level.m_46003_(data.getActivePlayer());
                if (player != null) {
                    Entity ridingEntity = player.m_20202_();
                    // Mounted racers are tracked by their vehicle's coordinates.
                    Entity targetEntity = ridingEntity != null ? ridingEntity : player;

                    // 每 tick check 一次 checkpoint
                    data.checkCheckpoint(targetEntity.m_20185_(), targetEntity.m_20186_(), targetEntity.m_20189_(), level);
                }
            }

            // 每记录一次 tick
            int timer = syncTimers.getOrDefault(level, 0);
            timer++;
            if (timer >= 5) {
                data.syncTimerToAll(level);
                timer = 0;
            }
            syncTimers.put(level, timer);

        }
    }

    /**
     * 玩家登录服务器：同步数据
     */
    @SubscribeEvent
    public void onPlayerJoin(EntityJoinLevelEvent event) {
        // Returns when m_5776_ is true; the ServerLevel cast below relies on this guard.
        if (event.getLevel().m_5776_()) return;
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = (ServerLevel) event.getLevel();
            TrackSavedData data = TrackSavedData.get(level);
            data.syncDataToPlayer(player);
        }
    }

    /**
     * 玩家登出：清理他占用的赛道锁
     */
    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // 取玩家所在的维度，需要强制转型为 ServerLevel
            ServerLevel level = (ServerLevel) player.m_9236_();
            TrackSavedData data = TrackSavedData.get(level);
            data.releaseTracksForPlayer(player.m_20148_());
            data.syncLeaderboardToAll(level); // 刷新排行榜显示
        }
    }
}
