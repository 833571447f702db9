package app.core;

/**
 * 表示一个可克隆对象的接口，提供协变返回类型的 {@code clone()} 方法。
 * <p>
 * 与标准的 {@link Cloneable} 不同，此接口允许子类在重写 {@code clone()} 时
 * 返回更具体的类型，从而避免强制类型转换。
 * </p>
 * 
 * 示例：
 * <pre>{@code
 * public class ValueDTO implements Copyable<ValueDTO> {
 *     @Override
 *     public ValueDTO clone() {
 *         return new ValueDTO(...); // copy fields
 *     }
 * }
 * }</pre>
 *
 * @param <T> 克隆返回的具体类型
 */
public interface Copyable<T> extends Cloneable {
    /**
     * 返回此对象的一个副本。
     * <p>
     * 与 {@link Object#clone()} 不同，此方法在重写时可以返回
     * 更具体的类型，从而避免强制转换。
     * </p>
     *
     * @return 此对象的浅拷贝（或深拷贝，取决于实现）
     */
    T clone();
}
