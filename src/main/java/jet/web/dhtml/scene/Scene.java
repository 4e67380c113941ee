package jet.web.dhtml.scene;

//现在作一些在事件模型中的方法扩充，通用方法如事件分发与处理等，可以移到构造函数中
public class Scene {}
