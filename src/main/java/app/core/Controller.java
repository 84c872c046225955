package app.core;

// 控制器接口，定义基本的操作生命周期
public interface Controller {
    public void begin();   // 开始操作
    public void finish();  // 完成操作
    public void cancel();  // 取消操作
}
