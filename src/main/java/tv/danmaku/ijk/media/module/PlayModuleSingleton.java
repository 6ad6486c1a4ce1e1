/*
 * Holds one process-wide slot for the player's handler so a broadcast receiver can reach it. The
 * holder class creates the instance on the first getInstance call.
 */
package tv.danmaku.ijk.media.module;

import java.io.Serializable;

public class PlayModuleSingleton implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setHandler is called, so callers must check before sending messages.
     */
    private PlayModule.MyHandler handler = null;
    private static class SingletonHolder{
        static final PlayModuleSingleton INSTANCE=new PlayModuleSingleton();
    }
    public static PlayModuleSingleton getInstance(){
        return SingletonHolder.INSTANCE;
    }
    private PlayModuleSingleton(){};
    /**反序列化时直接返回单例对象,替换从流中转化过来的新对象,则原有的对象引用没有改变
     * 因为单例模式此时只存在一个对象*/
    private Object readResolve(){return getInstance();}

    public PlayModule.MyHandler getHandler() {
        return handler;
    }

    public void setHandler(PlayModule.MyHandler handler) {
        this.handler = handler;
    }
}
