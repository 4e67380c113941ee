package jet.cs;

import java.util.Properties;

/**
 * A component configured by init from Properties, whose settings toProperties writes back into a
 * given Properties.
 */
public interface Customizable
{

    /**
     * 初始化各属性值<br>
     * 如遇错误, 抛出异常
     * 
     * @param config 各属性 
     * @throws Exception 初始化错误时
     */
    public void init( Properties config ) throws Exception;
    
    /**
     * 将Task中持有的属性值复制或添加到参数的properties中(如果已存在则替换)<br>
     * 如遇错误, 抛出异常
     * 
     * @param config 预设置的属性值
     * @return 传入的信息
     */
    public Properties toProperties( Properties config ) throws Exception;
}
