/*
 * Deprecated holder of a character id, server id, level and a cpScene string, kept alongside
 * BaseTaskStartInfo's context.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 角色信息
 *
 */
@Deprecated
public class CharacterInfo extends BaseTaskStartInfo {
    private String character_id;
    private String server_id;
    private int level;
    private String cpScene;

    /**
     * Sets only cpScene; the ids stay null and the level stays 0.
     */
    public CharacterInfo(Context context, String cpScene) {
        super(context);
        this.cpScene = cpScene;
    }

    /**
     * Leaves cpScene null. There is no setter for cpScene, so it can be set only through the first
     * or the third constructor.
     */
    public CharacterInfo(Context context, String character_id, String server_id, int level) {
        super(context);
        this.character_id = character_id;
        this.server_id = server_id;
        this.level = level;
    }

    /**
     * Sets all four fields at once.
     */
    public CharacterInfo(Context context, String character_id, String server_id, int level, String cpScene) {
        super(context);
        this.character_id = character_id;
        this.server_id = server_id;
        this.level = level;
        this.cpScene = cpScene;
    }

    public String getCharacter_id() {
        return character_id;
    }

    public String getCpScene() {
        return cpScene;
    }

    public int getLevel() {
        return level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setCharacter_id(String character_id) {
        this.character_id = character_id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
}
