package adapter;

/**
 * Maps between an item's place in a list's data and its row in the adapter, where the adapter
 * adds rows of its own (headers, ads).
 */
public interface PositionMapper {
    int dataToAdapterPosition(int dataPosition);

    int toDataPosition(int adapterPosition);
}
