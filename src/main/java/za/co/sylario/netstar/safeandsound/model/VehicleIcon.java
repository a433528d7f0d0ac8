/*
 * Holds icon data with its size, width and height, fixed once built since there are no setters.
 */
package za.co.sylario.netstar.safeandsound.model;

public class VehicleIcon
{
	private String Data;

	private int Width;

	private int Height;

	private int Size;

	/**
	 * Size comes second, before width and height, unlike the field order.
	 */
	public VehicleIcon(String data, int size, int width, int height) {
		Data = data;
		Width = width;
		Height = height;
		Size = size;
	}
	public String getData()
	{
		return Data;
	}

	public int getHeight()
	{
		return Height;
	}

	public int getSize()
	{
		return Size;
	}

	public int getWidth()
	{
		return Width;
	}

}
